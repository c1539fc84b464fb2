/*
 * Describes one clip on a timeline track: its media path, its place on the timeline, its trim
 * window, speed, volume and the effects attached to it. fromFile opens the file and hands the
 * reader to fromReader, which, like fromString, leaves the parsing to JsonUtils.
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
public class ClipBean implements Serializable {
    public static final int ClipType_Video = 1;
    public static final int ClipType_Image = 2;
    public static final int ClipType_Audio = 3;
    public static final int ClipType_Blank = 4;
    public long id;
    /**
     * id is still 0 when this initializer runs, so a constructed instance has name "0", and
     * assigning id later does not change it.
     */
    public String name = String.valueOf(id);
    public int type; // 1 video,2 image,3 audio,4 blank
    public String path;
    public int scaleType;
    public long startTimeMs;
    public long trimStartTimeMs;
    public long trimEndTimeMs;
    public long duration;
    public float speed;
    public int volume;
    public String ext;
    public ArrayList<EffectBean> effectList;

    /**
     * The stream is opened before the try, so a missing file throws FileNotFoundException before
     * there is anything to close. Once the stream is open, the finally closes the reader even if
     * parsing throws. Bytes are decoded with the platform default charset.
     */
    public static ClipBean fromFile(@NotNull File file) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        ClipBean pojo = null;
        try {
            pojo = fromReader(streamReader);
        } finally {
            streamReader.close();
        }
        return pojo;
    }

    public static ClipBean fromReader(@NotNull Reader reader) throws Exception {
        return JsonUtils.parseJsonReader(reader, ClipBean.class);
    }

    public static ClipBean fromString(@NotNull String string) throws Exception {
        return JsonUtils.parseJson(string, ClipBean.class);
    }
}
