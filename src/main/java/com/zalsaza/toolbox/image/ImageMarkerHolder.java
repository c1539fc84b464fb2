/*
 * Holds two empty public nested classes with no members.
 */
package com.zalsaza.toolbox.image;

public class ImageMarkerHolder {
    public static class ImageMarkerA {
    }


    public static class ImageMarkerB {
    }
}
