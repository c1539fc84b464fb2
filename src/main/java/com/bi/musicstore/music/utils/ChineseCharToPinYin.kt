package com.bi.musicstore.music.utils

import java.nio.charset.Charset

/**
 * First pinyin letter of a Chinese character, read from the character's GB2312 code: the common
 * characters of GB2312 are ordered by pinyin, so each initial owns one range of codes.
 */
object ChineseCharToPinYin {

    private const val UNKNOWN = "&"

    /** First GB2312 code (section * 100 + position) of each initial; the last entry closes "z". */
    private val LETTER_STARTS = intArrayOf(
        1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
        3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    )
    private val LETTERS = charArrayOf(
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
        'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
    )

    /**
     * The lower-case initial of the first character of str, or "&" when it has none (empty text
     * or a character outside the pinyin-ordered part of GB2312).
     */
    fun getFirstLetter(str: String): String {
        if (str.isEmpty()) return UNKNOWN
        val bytes = try {
            str.substring(0, 1).toByteArray(Charset.forName("GB2312"))
        } catch (e: Exception) {
            return UNKNOWN
        }
        if (bytes.size < 2) return UNKNOWN
        val code = ((bytes[0].toInt() and 0xff) - 0xa0) * 100 + ((bytes[1].toInt() and 0xff) - 0xa0)
        for (i in LETTERS.indices) {
            if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                return LETTERS[i].toString()
            }
        }
        return UNKNOWN
    }
}
