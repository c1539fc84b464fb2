/*
 * Describes one segmentation request: the segment path, its type (one of the VENUS_ constants,
 * background by default), an optional sky animation file, and the output size.
 * InputBean.getMultiVenusSegment builds one through the constructor from its legacy single-segment
 * fields.
 */
package com.yy.bi.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InputVenusBean implements Serializable {

    public static final String VENUS_SKY = "sky";

    public static final String VENUS_PLAM = "plam";
    public static final String VENUS_ARM = "arm";
    public static final String VENUS_HEAD = "head";

    public static final String VENUS_HAIR = "hair";

    public static final String VENUS_CLOTHES = "clothes";

    public static final String VENUS_BACKGROUND = "background";


    /**
     * Assigns all three arguments directly, so a null venusSegmentType replaces the background
     * default.
     */
    public InputVenusBean(String venusSegment, String venusSegmentType, String skyOfanim) {
        this.venusSegment = venusSegment;
        this.venusSegmentType = venusSegmentType;
        this.skyOfanim = skyOfanim;
    }

    /**
     * 抠图路径
     */

    @SerializedName("venus_segment")
    public String venusSegment;

    /**
     * 抠图类型，默认 background
     */
    @SerializedName("venus_segment_type")
    public String venusSegmentType = VENUS_BACKGROUND;


    /**
     * 天空效果的 json 文件
     */
    @SerializedName("sky_ofanim")
    public String skyOfanim;


    @SerializedName("venus_of_path")
    public String venusOfPath;

    /**
     * 图片输出的宽度
     **/
    @SerializedName("width")
    public int width = 0;
    /**
     * 图片输出的高度
     **/
    @SerializedName("height")
    public int height = 0;
}
