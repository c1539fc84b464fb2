/*
 * Supplies one style resource id for the editor to use as its theme.
 */
package com.yy.bi.videoeditor.interfaces;

import androidx.annotation.StyleRes;

public interface ThemeProvider {

    @StyleRes
    int getThemeRes();

}
