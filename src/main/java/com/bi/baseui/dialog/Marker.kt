/*
 * Defines Marker, an annotation with SOURCE retention, so it never reaches compiled classes.
 */
package com.bi.baseui.dialog

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class Marker
