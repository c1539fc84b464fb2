/*
 * Declares an empty marker interface that has no methods to implement.
 */
package com.bi.minivideo.main.camera.filter;

public interface FilterMarker {
}
