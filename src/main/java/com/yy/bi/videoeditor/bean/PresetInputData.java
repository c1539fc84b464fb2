/*
 * Holds one preset value for a template input. type says whether data is text, an image or a
 * video, using the three TYPE_ constants.
 */
package com.yy.bi.videoeditor.bean;

import java.io.Serializable;

/**
 * @Description 预置输入数据类
 */
public class PresetInputData implements Serializable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;


    /**
     * 预置数据内容
     */
    public String data;

    /**
     * 数据类型，取值为TYPE_TEXT、TYPE_IMAGE、TYPE_VIDEO
     */
    public int type;

    public PresetInputData(String data, int type) {
        this.type = type;
        this.data = data;
    }
}
