/*
 * Describes an effect for SkyClip.addEffect: a class name that defaults to
 * SkyApi.OrangeEffectClassName, optional params that Gson serialises to JSON, and a time range
 * built from (0, -1).
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.Map;

public final class SkyEffectDescriptor
{
    @NonNull
    public String effectClassName = SkyApi.OrangeEffectClassName;

    @Nullable
    public Map<String, Object> params;

    @NonNull
    public SkyTimeRange timeRange = new SkyTimeRange(0, -1);


    private String toJsonParams()
    {
        Gson gson = new Gson();
        return gson.toJson(params);

    }
}
