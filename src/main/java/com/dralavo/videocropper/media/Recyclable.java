package com.dralavo.videocropper.media;

/**
 * Marker interface for objects that can be recycled.
 */
public interface Recyclable {
}
