/*
 * Holds the position, scale and rotation of an effect input. It can be built from defaults, from
 * another instance or from a four-float array, and toArrays writes the values back in that same
 * order.
 */
package com.ai.material.pro.bean;

import androidx.annotation.FloatRange;

import java.security.InvalidParameterException;

import org.jetbrains.annotations.NotNull;

/**
 * 挂饰的变换信息
 */
public class EffectTransformInfo {

    /**
     * 输入图片或者视频的中心X坐标
     */
    @FloatRange(from = 0.0f, to = 1.0f)
    public float x = 0.5f;

    /**
     * 输入图片或者视频的中心Y坐标
     */
    @FloatRange(from = 0.0f, to = 1.0f)
    public float y = 0.5f;

    /**
     * 输入图片或者视频的缩放
     */
    public float scale = 1.0f;

    /**
     * 输入图片或者视频的旋转角度
     */
    public float rotate = 0.0f;

    /**
     * Defaults put the input at the centre, unscaled and unrotated.
     */
    public EffectTransformInfo() {
    }

    /**
     * Expects exactly x, y, scale, rotate in that order and throws InvalidParameterException for a
     * null array or any other length; values are not range-checked.
     */
    public EffectTransformInfo(float[] data) {
        if (data == null || data.length != 4) {
            throw new InvalidParameterException("data is null or the length of data is not equal to 4");
        }
        this.x = data[0];
        this.y = data[1];
        this.scale = data[2];
        this.rotate = data[3];
    }

    /**
     * Copies the values from rhs; a null rhs leaves the defaults in place.
     */
    public EffectTransformInfo(EffectTransformInfo rhs) {
        if (rhs != null) {
            this.x = rhs.x;
            this.y = rhs.y;
            this.scale = rhs.scale;
            this.rotate = rhs.rotate;
        }
    }

    /**
     * Returns a new array in constructor order, so new EffectTransformInfo(info.toArrays())
     * reproduces info.
     */
    public float[] toArrays() {
        return new float[]{x, y, scale, rotate};
    }

    @NotNull
    @Override
    public String toString() {
        return "EffectTransformInfo{" +
                "x=" + x +
                ", y=" + y +
                ", scale=" + scale +
                ", rotate=" + rotate +
                '}';
    }
}
