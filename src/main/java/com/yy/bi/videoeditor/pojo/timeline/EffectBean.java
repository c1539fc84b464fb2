/*
 * Describes an effect placed on the timeline at startTimeMs for duration. It carries a resource
 * path, free-form parameter maps, face-detection and face-mesh settings, and optional
 * picture-in-picture videos in videoList and merged-view rectangles in mergedList. Like the other
 * timeline beans, fromFile wraps the file in a reader, and fromReader and fromString parse through
 * JsonUtils.
 */
package com.yy.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import com.yy.bi.videoeditor.pojo.uiinfo.FaceMeshConfig;
import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class EffectBean implements Serializable {
    public long id;
    /**
     * This is initialized while id is still 0, so the default name is "0".
     */
    public String name = String.valueOf(id);
    public String path;
    public long startTimeMs;
    public long duration;
    public HashMap<String, Object> ofParams;
    public List<Object> skyEffectInputConf;

    public String ext;
    public boolean editable; //用于模板：是否可编辑
    @Nullable
    public List<String> faceDetectFiles;
    public FaceMeshConfig faceMeshConfig;

    //模板
    public boolean hasUserInput = false;  // 是否需要用于填充模板的输入
    //画中画
    public ArrayList<EffectVideoBean> videoList;
    //双画中画，合并画中画，需要使用特定视图合成
    public ArrayList<MergedVideoRect> mergedList;

    /**
     * The finally releases the reader whether or not parsing succeeds.
     */
    public static EffectBean fromFile(@NotNull File file) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        EffectBean pojo = null;
        try {
            pojo = fromReader(streamReader);
        } finally {
            streamReader.close();
        }
        return pojo;
    }

    public static EffectBean fromReader(@NotNull Reader reader) throws Exception {
        return JsonUtils.parseJsonReader(reader, EffectBean.class);
    }

    public static EffectBean fromString(@NotNull String string) throws Exception {
        return JsonUtils.parseJson(string, EffectBean.class);
    }
}
