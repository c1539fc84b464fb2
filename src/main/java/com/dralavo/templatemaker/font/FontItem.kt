package com.dralavo.templatemaker.font

/**
 * 一条数据
 * @param fontName String
 * @param fontPath String
 * @param localPath String
 * @param exists Boolean
 */
class FontItem(
    var fontName: String? = null,
    var fontPath: String? = null,
    var localPath: String? = null,
    var exists: Boolean = false
)
