/*
 * Returns a constant zero from getValue and holds no state.
 */
package app.stub;

public class Placeholder {
    public int getValue() {
        return 0;
    }
}
