package com.ai.fly.utils

import java.util.Locale

object LocaleUtils {

    /**
     * True unless the device language is Chinese (any region or script).
     */
    @JvmStatic
    fun isNotChinese(): Boolean {
        return !Locale.CHINESE.language.equals(Locale.getDefault().language, ignoreCase = true)
    }
}
