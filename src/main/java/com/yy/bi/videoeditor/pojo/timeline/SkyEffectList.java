/*
 * Loads a JSON array of sky effect entries from a file and wraps the result in a list holder. Each
 * entry maps snake_case keys such as sky_names and effect_item_id onto fields through
 * SerializedName. Each entry also carries inner and outer float parameter arrays.
 */
package com.yy.bi.videoeditor.pojo.timeline;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * List of sky effect items read from a JSON array file.
 */
public class SkyEffectList {
    @Nullable
    public List<SkyEffectItem> items;

    /**
     * Returns null, without throwing, when the path is missing or is not a regular file. The
     * anonymous TypeToken subclass keeps the generic element type, which a plain class literal
     * would lose to erasure, so the array parses into SkyEffectItem objects. The reader is closed
     * in finally even if parsing throws.
     */
    public static SkyEffectList fromFile(@NotNull File file) throws Exception {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        List<SkyEffectItem> list;
        try {
            list = JsonUtils.parseJsonReader(streamReader, new TypeToken<ArrayList<SkyEffectItem>>() {
            }.getType());
        } finally {
            streamReader.close();
        }
        SkyEffectList config = new SkyEffectList();
        config.items = list;
        return config;
    }

    /**
     * Returns 0 when items is null, so callers need no null check.
     */
    public int getSize() {
        return items != null ? items.size() : 0;
    }

    public static class SkyEffectItem {
        @Nullable
        @SerializedName("path")
        public String path;

        @Nullable
        @SerializedName("sky_names")
        public List<String> skyNames;

        @Nullable
        @SerializedName("sky_track_id")
        public String skyTrackId;

        @Nullable
        @SerializedName("effect_path")
        public String effectPath;

        @Nullable
        @SerializedName("effect_item_id")
        public String effectItemId;

        @SerializedName("inner")
        public float[] innerParams;

        @SerializedName("outer")
        public float[] outerParams;
    }
}
