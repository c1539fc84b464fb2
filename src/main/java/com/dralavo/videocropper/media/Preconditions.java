/*
 * Throws AssertionError when a value differs from the expected one or is not greater than a bound;
 * the reference counting uses these checks to stop on misuse.
 */
package com.dralavo.videocropper.media;

public class Preconditions {

    public static void checkEqual(int expected, int other) {
        if (expected != other) {
            throw new AssertionError("unexpected " + expected + " != " + other);
        }
    }

    public static void assertGreater(int other, int expected) {
        if (other <= expected) {
            throw new  AssertionError("unexpected " + other + " <= " + expected);
        }
    }
}
