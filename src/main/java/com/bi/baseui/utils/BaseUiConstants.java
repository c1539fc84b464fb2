/*
 * Empty class with no fields, methods or constants.
 */
package com.bi.baseui.utils;

public class BaseUiConstants {
}
