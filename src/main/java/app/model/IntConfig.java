/*
 * Carries no state: the constructor takes an int and stores nothing.
 */
package app.model;

public class IntConfig {

    public IntConfig(int compactNumPerRow) {
    }
}
