/*
 * Names three language values as a fixed, ordered enum set.
 */
package com.ai.fly.utils

enum class LanguageType {
    ZH, JP, EN
}
