/*
 * A final class with no members, state or behavior.
 */
package com.bi.musicstorewrapper;

public final class EmptyPlaceholder {
}
