/*
 * Inserts line breaks so that lines stay near a given character count, and returns the input
 * unchanged when row is zero or negative. wrap picks the strategy by script. hardWrap cuts every
 * segment at exactly row characters and is used for CJK-only text or text without Latin letters.
 * softWrap breaks only between tokens and is used for any text containing Latin letters. Both
 * first split the input into tokens, keeping each '\n' as its own token.
 */
package com.yy.bi.videoeditor.utils

import java.util.regex.Pattern

class TextWrapUtils {

    companion object {
        fun hardWrap(originString: String, row: Int): String {
            if (row <= 0) {
                return originString
            }

            val result = StringBuilder()
            val strArray = ArrayList<String>()
            for (i in originString.indices) {
                val char = originString[i]
                // A newline becomes its own token followed by an empty one, so the next characters
                // start a fresh segment: "ab\ncdefg" gives ["ab", "\n", "cdefg"].
                if ("\n".indexOf(char) > -1) {
                    strArray.add("$char")
                    if (char == '\n') {
                        strArray.add("")
                    }
                } else {
                    if (strArray.isNotEmpty()) {
                        strArray[strArray.lastIndex] = strArray.last() + char
                    } else {
                        strArray.add("$char")
                    }
                }
            }

            for (j in strArray) {
                // A break is inserted after every row characters: with row 3, "abcdefg" becomes
                // "abc\ndef\ng".
                if (j.length > row) {
                    var e = j
                    while (e.length > row) {
                        val s = e.substring(0, row)
                        e = e.substring(row)
                        result.append("$s\n")
                    }
                    result.append(e)
                } else {
                    result.append(j)
                }
            }

            return result.toString()

        }

        fun softWrap(originString: String, row: Int): String {
            if (row <= 0) {
                return originString
            }

            val result = StringBuilder()
            val strArray = ArrayList<String>()
            for (i in originString.indices) {
                val char = originString[i]
                // A separator opens a new token and the following characters are appended to it,
                // so "hello world" gives ["hello", " world"] and the space leads the next word.
                if (" ,，.。\n".indexOf(char) > -1) {
                    strArray.add("$char")
                    if (char == '\n') {
                        strArray.add("")
                    }
                } else {
                    if (strArray.isNotEmpty()) {
                        strArray[strArray.lastIndex] = strArray.last() + char
                    } else {
                        strArray.add("$char")
                    }
                }
            }

            var count = 0
            for (j in strArray) {
                // With row 8, "hello" sets count to 5 and " world" would reach 11, so a break goes
                // before it: "hello\n world". The count > 0 test keeps a token longer than row
                // whole on its own line instead of adding an empty line.
                if (count > 0 && count + j.length > row && j.indexOf("\n") < 0) {
                    result.append("\n")
                    count = 0
                }
                if (j.indexOf("\n") > -1) {
                    count = 0
                }
                result.append(j)
                count += j.length
            }

            return result.toString().removeSuffix("\n")
        }

        fun wrap(originString: String, row: Int): String {
            val patternEN = Pattern.compile("[a-zA-Z]")
            val patternZH = Pattern.compile("[\\u4E00-\\u9FA5]")
            return when {
                patternEN.matcher(originString).find() && !patternZH.matcher(originString).find() -> {
                    //英文
                    softWrap(originString, row)
                }
                !patternEN.matcher(originString).find() && patternZH.matcher(originString).find() -> {
                    //中文
                    hardWrap(originString, row)
                }
                patternEN.matcher(originString).find() && patternZH.matcher(originString).find() -> {
                    //中英混合
                    softWrap(originString, row)
                }
                else -> {
                    hardWrap(originString, row)
                }
            }
        }
    }
}
