/*
 * Declares an empty public class with no fields or methods.
 */
package com.bi.baseapi;

public class DataBindingMarker {
}
