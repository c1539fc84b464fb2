/*
 * Declares an empty singleton object that holds no state or behavior.
 */
package com.bi.baseui.utils

object Preloader
