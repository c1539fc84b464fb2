/*
 * Serializable crop settings. Each aspect and output field starts at -1, the mask path at an empty
 * string, maxLength at 0 and aspectRatioType at 3.
 */
package com.yy.bi.videoeditor.mediapicker;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MediaCropOption implements Serializable {
    public int aspectX = -1;
    public int aspectY = -1;
    public int outputX = -1;
    public int outputY = -1;
    /**
     input mask file path
     */
    public String maskFilePath = "";

    public int maxLength = 0;

    public int aspectRatioType = 3;
}
