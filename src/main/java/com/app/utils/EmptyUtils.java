/*
 * Declares an empty utility class with no fields or methods.
 */
package com.app.utils;

public class EmptyUtils {
}
