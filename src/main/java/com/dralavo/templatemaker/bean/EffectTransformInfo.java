/*
 * Describes an effect's placement as x and y, which default to 0.5, plus scale and rotation. It
 * converts to and from a four-float array in the order x, y, scale, rotate.
 */
package com.dralavo.templatemaker.bean;

import androidx.annotation.FloatRange;

import java.security.InvalidParameterException;

import org.jetbrains.annotations.NotNull;

public class EffectTransformInfo  {
    @FloatRange(from = 0.0f, to = 1.0f)
    public float x = 0.5f;
    @FloatRange(from = 0.0f, to = 1.0f)
    public float y = 0.5f;
    public float scale = 1.0f;
    public float rotate;

    public EffectTransformInfo() {
    }
    /**
     * A null source leaves all four defaults in place.
     */
    public EffectTransformInfo(EffectTransformInfo info) {
        if (info != null) {
            this.x = info.x;
            this.y = info.y;
            this.scale = info.scale;
            this.rotate = info.rotate;
        }
    }

    /**
     * Needs exactly four values. A null array or any other length, such as three elements, throws
     * InvalidParameterException, which is an IllegalArgumentException.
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
     * Uses the same order the array constructor reads, so the two round-trip.
     */
    public float[] toArrays() {
        return new float[] { x, y, scale, rotate };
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
