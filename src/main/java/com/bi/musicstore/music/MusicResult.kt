/*
 * Wraps an optional typed payload with a code, a message and an exception, each defaulting to zero
 * or null.
 */
package com.bi.musicstore.music

data class MusicResult<T>(val code: Int = 0,
                          val msg: String? = null,
                          val exception: Throwable? = null, val data: T? = null)
