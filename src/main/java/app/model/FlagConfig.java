/*
 * Carries no state: the constructor takes a boolean and stores nothing.
 */
package app.model;

public class FlagConfig {

    public FlagConfig(boolean compact) {
    }
}
