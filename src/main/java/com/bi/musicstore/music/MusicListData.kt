/*
 * Bundles a nullable list of music items with a category id, a cursor value and an end flag.
 */
package com.bi.musicstore.music

data class MusicListData(val dataList: List<MusicItem>? = null,
                         val categoryId: Int = 0,
                         val nextCursor: Long = 0L, val isEnd: Boolean = false)
