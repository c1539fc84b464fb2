/*
 * Declares an empty final class with no members.
 */
package com.bi.basesdk.util;

public final class Placeholder {
}
