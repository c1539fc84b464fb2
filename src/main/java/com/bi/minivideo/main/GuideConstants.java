/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.bi.minivideo.main;

public final class GuideConstants {
}
