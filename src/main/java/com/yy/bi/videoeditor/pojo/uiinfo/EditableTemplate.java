/*
 * Holds a template's editing settings: a face-positioning flag and the initial inner and outer
 * parameter lists.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 模板配置
 */
@Keep
public class EditableTemplate implements Serializable {
    //是否定位特定人脸
    public int positionFixed;
    public List<Float> innerInitParams;
    public List<Float> outerInitParams;
}
