/*
 * Top-level timeline document holding the tracks, the timeline-wide effects, a scale and the video
 * parameters. Its three factory methods parse it from JSON through JsonUtils; fromFile opens the
 * file, delegates to fromReader and closes the reader in finally.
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
public class TimelineConfig implements Serializable {
    public long id;
    public float scale;
    public String ext;
    public ArrayList<TrackBean> trackList;
    public ArrayList<EffectBean> effectList;
    /**
     * Starts non-null, so an instance built through its constructor has frameRate 30, layerCount 1
     * and zero offsets until something replaces it.
     */
    public VideoParams videoParams = new VideoParams();

    public static TimelineConfig fromFile(@NotNull File file) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        TimelineConfig pojo = null;
        try {
            pojo = fromReader(streamReader);
        } finally {
            streamReader.close();
        }
        return pojo;
    }

    public static TimelineConfig fromReader(@NotNull Reader reader) throws Exception {
        return JsonUtils.parseJsonReader(reader, TimelineConfig.class);
    }

    public static TimelineConfig fromString(@NotNull String string) throws Exception {
        return JsonUtils.parseJson(string, TimelineConfig.class);
    }

    public static final class Placeholder {
    }

    public static class VideoParams {
        public int offsetX = 0;
        public int offsetY = 0;
        public double frameRate = 30;
        public int layerCount = 1;
    }
}
