/*
 * Mutable holder for a font's name, download URL, local path and loaded flag.
 */
package com.ai.material.pro.ui.panel.download

class FontInfo(
    var fontName: String? = null,
    var fontUrl: String? = null,
    var fontLocalPath: String? = null,
    var hadLoad: Boolean = false
)
