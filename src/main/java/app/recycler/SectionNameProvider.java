/*
 * Declares one method that returns a section name string for a given int position.
 */
package app.recycler;

public interface SectionNameProvider {
    String getSectionName(int position);
}
