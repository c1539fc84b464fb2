/*
 * Final class with no members, so it cannot be subclassed and does nothing.
 */
package com.bi.basesdk;

public final class BasesdkUtils {
}
