// Stand-in for the Minim audio library's Minim class (ddf.minim, not served by the registry):
// only the error report that the window functions call; it writes the message to stderr.
package ddf.minim;

public class Minim {
    public static void error(String message) {
        System.err.println("Minim: " + message);
    }
}
