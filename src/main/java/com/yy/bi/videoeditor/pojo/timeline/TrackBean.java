/*
 * Describes one timeline track: its type, its layer, its clips, the effects on it and the
 * transitions between its clips. Instances are parsed from JSON through JsonUtils; fromFile opens
 * the file, delegates to fromReader and closes the reader in finally.
 */
package com.yy.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@Keep
public class TrackBean implements Serializable {
    public static final int TrackType_Video_MUTE = 1;
    public static final int TrackType_Audio = 2;
    public static final int TrackType_Video_NOT_MUTE = 3;
    public long id;
    /**
     * Because id is still 0 when this initializer runs, name defaults to "0" whatever id is
     * assigned later.
     */
    public String name = String.valueOf(id);
    public int type;//track类别，1,视频静音；2,音乐； 3,视频非静音
    public int layerIndex;//当前track所在的层级，*画中画的时候有区别
    public String ext;
    public ArrayList<ClipBean> clipList;
    public ArrayList<EffectBean> effectList;
    public ArrayList<TransEffectBean> transEffectList;

    public static TrackBean fromFile(@NotNull File file) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        TrackBean pojo = null;
        try {
            pojo = fromReader(streamReader);
        } finally {
            streamReader.close();
        }
        return pojo;
    }

    public static TrackBean fromReader(@NotNull Reader reader) throws Exception {
        return JsonUtils.parseJsonReader(reader, TrackBean.class);
    }

    public static TrackBean fromString(@NotNull String string) throws Exception {
        return JsonUtils.parseJson(string, TrackBean.class);
    }
}
