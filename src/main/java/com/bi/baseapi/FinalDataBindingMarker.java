/*
 * Declares an empty final class, so it holds no state and cannot be subclassed.
 */
package com.bi.baseapi;

public final class FinalDataBindingMarker {
}
