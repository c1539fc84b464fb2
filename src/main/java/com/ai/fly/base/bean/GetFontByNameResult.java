package com.ai.fly.base.bean;

import androidx.annotation.Keep;

/**
 * One font looked up by name: code -1 when the server has no such font, else its download path.
 */
@Keep
public class GetFontByNameResult {
    public int code;
    public String fontName;
    public String fontPath;
}
