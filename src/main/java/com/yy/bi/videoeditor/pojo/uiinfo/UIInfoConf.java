/*
 * Holds a template's UI and rendering settings read from JSON. These cover duration, width, aspect
 * and rotation, frame and selection limits, face detection and face-mesh files, and the effect
 * center. They also cover filter parameters, memory needs, text editing, music, editable-template
 * and multi-layer mapping options, plus a nested VideoConfig for the source videos. fromFile opens
 * the file, fromReader parses it through JsonUtils, and fromString parses text the same way.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class UIInfoConf implements Serializable {

    public boolean needFrequency = false;//是否需要用户制作频谱
    public boolean useEffectMapping = false;//需要使用按照小视频顺序显示
    public boolean needModeling = false;//录制时正面还是背面人脸录制
    public int duration;
    public double width;
    public double aspect;
    public int rotate;
    public VideoConfig videoConfig;

    //最选表情个数
    public int frames;
    public int limitCount;

    public boolean hasSoundEffect;//是否需要录制人声
    public String faceDetectFile;
    public List<String> faceDetectFiles;//人脸检测模型，支持多个模型
    public FaceMeshConfig facemeshConfig;

    public double centerPointX;//特效中心x坐标，取值范围[0, 1], 0.5代表中间
    public double centerPointY;

    public String randomFilterParam;
    public List<String> randomFilterParams;
    public List<Object> skyEffectInputConf; //识天空的特效

    public int internalMemory;//内部内存（CPU堆内存）
    public double graphicsMemory;//图形内存/显存
    public String thumbImage;

    public boolean textEditable;//是否可编辑文字
    public String textFilterParams;
    public boolean editable; //用于模板：是否可编辑
    public MusicConfig musicConfig; //模板背景音乐配置

    public EditableTemplate editableTemplate;

    public List<String> actorList;//演员列表
    public List<MultiMappingModel> multiMapping;//多层特效，视频和图片的独立映射关系

    /**
     * The reader is opened before the try and closed in finally, so it is released even when
     * parsing throws.
     */
    public static UIInfoConf fromFile(@NotNull File file) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        UIInfoConf pojo = null;
        try {
            pojo = fromReader(streamReader);
        } finally {
            streamReader.close();
        }
        return pojo;
    }

    public static UIInfoConf fromReader(@NotNull Reader reader) throws Exception {
        return JsonUtils.parseJsonReader(reader, UIInfoConf.class);
    }

    public static UIInfoConf fromString(@NotNull String string) throws Exception {
        return JsonUtils.parseJson(string, UIInfoConf.class);
    }
}
