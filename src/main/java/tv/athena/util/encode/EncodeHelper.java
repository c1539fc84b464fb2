/*
 * Declares an empty helper class with only a no-argument constructor.
 */
package tv.athena.util.encode;

public class EncodeHelper {
    public EncodeHelper() {
    }
}
