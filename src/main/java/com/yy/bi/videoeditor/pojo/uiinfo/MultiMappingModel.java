/*
 * Pairs one effect path with the number of videos and images mapped to it.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MultiMappingModel implements Serializable {
    public String effectPath;
    public int videoCount;
    public int imageCount;
}
