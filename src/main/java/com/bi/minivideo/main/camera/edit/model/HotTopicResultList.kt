/*
 * Carries the HotTopicInfo entries held in a HotTopicResult's data field.
 */
package com.bi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResultList(val list: List<HotTopicInfo>)
