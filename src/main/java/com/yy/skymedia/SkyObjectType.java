/*
 * Integer codes for object kinds; None is -1 and the rest run from 0 to 4.
 */
package com.yy.skymedia;

public final class SkyObjectType {
    public static final int None = -1;
    public static final int Timeline = 0;
    public static final int Track = 1;
    public static final int Clip = 2;
    public static final int Effect = 3;
    public static final int Transition = 4;
}
