/*
 * Describes a transition effect with its type, position index, resource path and duration. It is
 * loaded from JSON by the same three factory methods as the other timeline beans, all parsing
 * through JsonUtils.
 */
package com.yy.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@Keep
public class TransEffectBean implements Serializable {
    public long id;
    public int type;
    /**
     * This is initialized while id is still 0, so a constructed instance has name "0" until the
     * name is set explicitly or by parsing.
     */
    public String name = String.valueOf(id);
    public int index;
    public String path;
    public long duration;
    public String ext;

    public static TransEffectBean fromFile(@NotNull File file) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        TransEffectBean pojo = null;
        try {
            pojo = fromReader(streamReader);
        } finally {
            streamReader.close();
        }
        return pojo;
    }

    public static TransEffectBean fromReader(@NotNull Reader reader) throws Exception {
        return JsonUtils.parseJsonReader(reader, TransEffectBean.class);
    }

    public static TransEffectBean fromString(@NotNull String string) throws Exception {
        return JsonUtils.parseJson(string, TransEffectBean.class);
    }
}
