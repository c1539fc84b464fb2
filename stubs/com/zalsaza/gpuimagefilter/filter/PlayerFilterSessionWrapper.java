// Stand-in for the media SDK's (ymr, com.zalsaza) filter session of the preview player; the
// exporter later takes its filter config. prepareExport has nothing to hand over here.
package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

public class PlayerFilterSessionWrapper extends GpuFilter {

    public boolean updateFilterConf(int filterId, Map<Integer, Object> params) {
        return updateFilterParams(filterId, params);
    }

    public void prepareExport() {
    }

    // The edit screen's effect brush (VideoEffectBrushFragment):
    // An effect (its effect id) is a group of .ofeffect filters of this session; each effect file added
    // with addEffectFile is one filter, whose filter id is the brush's "param id".
    public static final int EFFECT_START_PARAM = 20;
    public static final int EFFECT_END_PARAM = 21;
    public static final int EFFECT_FADE_OUT_PARAM = 22;
    public static final int EFFECT_TRANSFORM_PARAM = 23;
    public static final int EFFECT_COLOR_PARAM = 24;
    public static final int EFFECT_CONFIG_FILES_PARAM = 25;
    public static final int EFFECT_ENABLED_PARAM = 26;

    /** Told the duration of an effect's filters once an effect file is added to it. */
    public interface FilterInfoListener {
        void onFilterInfo(int effectId, com.zalsaza.gpuimagefilter.utils.EffectFilterInfo info);
    }

    private int lastEffectId;
    private final Map<Integer, String> effectTags = new java.util.HashMap<>();
    private final Map<Integer, Map<String, Object>> effectUiConfigs = new java.util.HashMap<>();
    private final Map<Integer, Map<Integer, Object>> effectCallbacks = new java.util.HashMap<>();
    private final Map<Integer, Integer> effectOfFilter = new java.util.HashMap<>();
    private FilterInfoListener filterInfoListener;

    public synchronized int newEffectId() {
        return ++lastEffectId;
    }

    /** A new effect, noted with its exclusive tag (effects of one tag are not stacked by the SDK). */
    public synchronized int newEffectId(String exclusiveTag) {
        int effectId = newEffectId();
        effectTags.put(effectId, exclusiveTag);
        return effectId;
    }

    public synchronized int addEffectFile(String effectPath, int effectId, boolean loop) {
        int filterId = addFilter(EFFECT_FILTER_TYPE, String.valueOf(effectId));
        Map<Integer, Object> params = new java.util.LinkedHashMap<>();
        params.put(EFFECT_PATH_PARAM, effectPath);
        updateFilterParams(filterId, params);
        effectOfFilter.put(filterId, effectId);
        if (filterInfoListener != null) {
            filterInfoListener.onFilterInfo(effectId, new com.zalsaza.gpuimagefilter.utils.EffectFilterInfo());
        }
        return filterId;
    }

    public synchronized int addEffectFile(String effectPath, int effectId, float x, float y, int rotation, float scale, boolean loop) {
        int filterId = addEffectFile(effectPath, effectId, loop);
        setEffectTransform(x, y, rotation, scale, filterId, effectId, false);
        return filterId;
    }

    public synchronized void setEffectTransform(float x, float y, int rotation, float scale, int filterId, int effectId, boolean update) {
        Map<Integer, Object> params = new java.util.LinkedHashMap<>();
        params.put(EFFECT_TRANSFORM_PARAM, new float[]{x, y, rotation, scale});
        updateFilterParams(filterId, params);
    }

    public synchronized void setEffectTime(long startMs, long endMs, int filterId, int effectId) {
        Map<Integer, Object> params = new java.util.LinkedHashMap<>();
        params.put(EFFECT_START_PARAM, startMs);
        params.put(EFFECT_END_PARAM, endMs);
        updateFilterParams(filterId, params);
    }

    public synchronized void setEffectTime(long startMs, long endMs, long fadeOutMs, int filterId, int effectId) {
        setEffectTime(startMs, endMs, filterId, effectId);
        Map<Integer, Object> params = new java.util.LinkedHashMap<>();
        params.put(EFFECT_FADE_OUT_PARAM, fadeOutMs);
        updateFilterParams(filterId, params);
    }

    public synchronized void setEffectConfigFiles(String[] configPaths, int filterId, int effectId) {
        Map<Integer, Object> params = new java.util.LinkedHashMap<>();
        params.put(EFFECT_CONFIG_FILES_PARAM, java.util.Arrays.asList(configPaths));
        updateFilterParams(filterId, params);
    }

    public synchronized void setEffectColor(int effectId, int filterId, float red, float green, float blue) {
        Map<Integer, Object> params = new java.util.LinkedHashMap<>();
        params.put(EFFECT_COLOR_PARAM, new float[]{red, green, blue});
        updateFilterParams(filterId, params);
    }

    /** The effect's web resources were replaced on disk; no renderer here holds them. */
    public void reloadWebResources() {
    }

    public synchronized void removeEffect(int filterId, int effectId) {
        removeFilter(filterId);
        effectOfFilter.remove(filterId);
    }

    public synchronized void setFilterInfoListener(FilterInfoListener listener) {
        filterInfoListener = listener;
    }

    /** Values of the effect's UI components (sliders, colours, texts), as its Lua script takes them. */
    public synchronized void setEffectUiConfig(int effectId, Map<String, Object> values) {
        Map<String, Object> config = effectUiConfigs.get(effectId);
        if (config == null) {
            config = new java.util.HashMap<>();
            effectUiConfigs.put(effectId, config);
        }
        config.putAll(values);
    }

    public synchronized void setEffectEnabled(int effectId, boolean enabled) {
        for (Map.Entry<Integer, Integer> filter : effectOfFilter.entrySet()) {
            Map<Integer, Object> params = filterParams.get(filter.getKey());
            if (params != null && filter.getValue() == effectId) {
                params.put(EFFECT_ENABLED_PARAM, enabled);
            }
        }
    }

    public synchronized void setEffectCallbacks(int effectId, Map<Integer, Object> callbacks) {
        effectCallbacks.put(effectId, callbacks);
    }
}
