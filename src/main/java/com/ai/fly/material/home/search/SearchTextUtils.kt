package com.ai.fly.material.home.search

class SearchTextUtils {

    companion object {

        // Drops characters outside the Basic Multilingual Plane, such as most emoji
        fun removeEmoji(text: String?): String? {
            return if (text == null) {
                null
            } else Regex("[^\\u0000-\\uFFFF]").replace(text, "")
        }

    }

}
