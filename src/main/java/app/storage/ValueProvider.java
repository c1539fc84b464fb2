/*
 * A single-method interface through which callers obtain an int value.
 */
package app.storage;

public interface ValueProvider {
    int getValue();
}
