/*
 * Exposes one read-only integer value that implementers supply.
 */
package com.yy.bi.videoeditor.interfaces

interface ValueSource {
    val value: Int
}
