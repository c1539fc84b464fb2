/*
 * Declares an empty public class with no members.
 */
package com.zalsaza.toolbox.image;

public class ImageStubB {
}
