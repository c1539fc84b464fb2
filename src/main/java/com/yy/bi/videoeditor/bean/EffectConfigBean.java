/*
 * Settings read from the effectconfig.conf JSON file in an effect folder, such as seeking support,
 * contained effect ids and voice-change values. beanWithDirectory never returns null: if the file
 * read returns null or parsing yields null, it gives a bean with default values (zeros and null
 * lists).
 */
package com.yy.bi.videoeditor.bean;

import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 特效目录下effectconfig.conf对应的java实体类定义
 */
public class EffectConfigBean implements Serializable {

    /**
     * 是否支持拖拽
     */
    public int supportSeeking;

    /**
     * 该视频特效内部包含的剪辑特效列表
     */
    public List<String> effectList;

    /**
     * 变声类型列表
     */
    public List<Integer> effectTypeList;

    /**
     * 变声特效id
     */
    public int voiceChangeMode;

    public static EffectConfigBean beanWithDirectory(String directoryPath) {
        String effectConfigPath = directoryPath + File.separator + "effectconfig.conf";
        String result = FileUtils.readAsString(effectConfigPath);
        if (result == null) {
            result = "";
        }
        EffectConfigBean configBean = JsonUtils.parseJson(result, EffectConfigBean.class);
        if(configBean==null) {
            configBean = new EffectConfigBean();
        }
        return configBean;
    }
}
