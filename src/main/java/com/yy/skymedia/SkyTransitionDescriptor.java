package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.Map;

public final class SkyTransitionDescriptor {
    // The class name var implements the SkyTransition
    @NonNull
    public String effectClassName = SkyApi.OrangeTransitionClassName;

    // The logic duration of the transition.
    public double duration = 1.0;

    // The effect params.
    @Nullable
    public Map<String, Object> params;

    // the scale for before clip.
    public float beforeClipScale = 1f;

    // the scale for after clip.
    public float afterClipScale = 1f;

    /**
     * Serialises params with Gson; null params give the string "null".
     */
    private String toJsonParams() {
        return new Gson().toJson(params);
    }
}
