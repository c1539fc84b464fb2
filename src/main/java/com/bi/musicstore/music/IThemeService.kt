/*
 * Supplies a style resource. MSServices falls back to its bundled theme when this is null or zero.
 */
package com.bi.musicstore.music

import androidx.annotation.StyleRes

/**
 *@description: 切换主题服务
 *
 */
interface IThemeService {
    @StyleRes
    fun getThemeRes(): Int
}
