/*
 * Takes a boolean in its constructor but stores nothing from it.
 */
package app.billing.options;

public class BooleanOptions {
    public BooleanOptions(boolean enabled) {
    }
}
