/*
 * Immutable record of one music file: local path, resource URL, duration, credits, cover URL and
 * owner ids.
 */
package com.bi.basesdk.upload

import androidx.annotation.Keep

@Keep
data class MusicFileMeta( val filePath: String, val resourceUrl: String,val duration:Long,val artists: String,val musicName:String,val coverUrl:String,val uid: Long, val hdid: String)
