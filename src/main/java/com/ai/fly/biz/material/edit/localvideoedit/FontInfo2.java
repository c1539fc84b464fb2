package com.ai.fly.biz.material.edit.localvideoedit;

import android.text.TextUtils;

public class FontInfo2 {
    public String name;
    public String fontPath;
    public String filePath;
    public boolean downloaded;

    /**
     * Returns true only when both names are non-empty and equal, so two fonts with the same name
     * compare equal; hashCode is not overridden.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FontInfo2
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(((FontInfo2) obj).name)
                && TextUtils.equals(name, ((FontInfo2) obj).name);
    }
}
