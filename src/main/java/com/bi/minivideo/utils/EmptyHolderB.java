/*
 * Declares an empty final class with no fields or methods.
 */
package com.bi.minivideo.utils;

public final class EmptyHolderB {
}
