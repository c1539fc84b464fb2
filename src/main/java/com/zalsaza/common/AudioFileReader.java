/*
 * Declares an empty base class with no fields or methods.
 */
package com.zalsaza.common;

public class AudioFileReader {
}
