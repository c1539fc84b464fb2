/*
 * Declares a public class that has no fields or methods.
 */
package com.zalsaza.gpuimagefilter.utils;

public class ReservedUtils {
}
