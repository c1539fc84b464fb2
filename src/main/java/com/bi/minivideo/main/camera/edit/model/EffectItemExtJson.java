/*
 * Holds values parsed from an effect's extension JSON, built through parseExtenJson.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.yy.mobile.util.DontProguardClass;

import app.json.JsonUtils;

@DontProguardClass
public class EffectItemExtJson {
    public int dependOnDevice = 0;

    /**
     * Starts at -1, the same value as INVALID_VALUE_F.
     */
    private float alpha = -1f;
    public static final float INVALID_VALUE_F = -1f;

    /**
     * Null or empty input gives null, not an empty object, so callers must check for null before
     * reading fields.
     */
    public static EffectItemExtJson parseExtenJson(String jsonString) {
        return !TextUtils.isEmpty(jsonString)
            ? JsonUtils.fromJson(jsonString, EffectItemExtJson.class)
            : null;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
