/*
 * Declares an empty final class with no fields or methods.
 */
package com.dralavo.videocropper;

public final class VideoCropConstants {
}
