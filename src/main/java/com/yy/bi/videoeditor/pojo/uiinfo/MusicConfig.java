/*
 * Lists a template's background music entries, each a name with a begin time; count is stored
 * apart from the list.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 模板背景音乐配置
 */
@Keep
public class MusicConfig implements Serializable {
    public int count;
    public List<MusicEffectConfig> musics;

    @Keep
    public static class MusicEffectConfig implements Serializable {
        public String name;
        public int beginTime;
    }
}
