/*
 * Null-safe ad and num-lock checks on an input bean: true when the bean's own check or its
 * multi-path check is true, false for a null bean.
 */
@file:JvmName("InputBeanFlags")

package com.yy.bi.videoeditor.utils

import com.yy.bi.videoeditor.pojo.InputBean

inline fun InputBean?.shouldShowAd() = this?.needShowAd() ?: false
        || this?.multiPathShowAd() ?: false

inline fun InputBean?.shouldShowNumLock() = this?.haveNumLock() ?: false
        || this?.multiPathNumLock() ?: false
