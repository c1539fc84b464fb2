/*
 * Holds crop parameters in public fields, all assigned by its only constructor. It is
 * Serializable, so it can be put into Intent extras.
 */
package com.yy.bimodule.resourceselector.resource;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CropOption implements Serializable {
    public String maskFilePath = "";

    public int maxLength = 0;

    public int outputX = -1;
    public int outputY = -1;

    public int aspectX = -1;
    public int aspectY = -1;

    public int aspectRatioType = 3;

    public CropOption(int aspectX, int aspectY, int outputX, int outputY, String maskFilePath, int maxLength, int aspectRatioType) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.maskFilePath = maskFilePath;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
    }
}
