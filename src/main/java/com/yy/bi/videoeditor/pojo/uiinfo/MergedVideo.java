/*
 * Names a merged video by its local path, which defaults to an empty string, along with a remote
 * address and a layout config.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MergedVideo implements Serializable {
    public String videoPath = "";
    public String url;//服务器配置文件地址
    public MergedVideoConfig videoConfig;
}
