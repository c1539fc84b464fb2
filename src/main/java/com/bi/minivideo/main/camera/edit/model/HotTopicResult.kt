/*
 * Pairs a response code with a non-null list wrapper of hot topics.
 */
package com.bi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResult(val code: Int, val data: HotTopicResultList)
