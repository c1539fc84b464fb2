// Stand-in for the media SDK's (ymr, com.zalsaza) GPU filter of the editor preview: effects are
// filters of the session, added by type and given their parameters. It is also the filter session of
// the camera recorder (beauty, filter, sticker and game effects). No GPU here: the filters are kept as
// in FilterGroup; a game filter is one more filter whose Lua events, state messages and actions have
// no script to run, so no event comes back.
package com.zalsaza.gpuimagefilter.filter;

import java.util.HashMap;
import java.util.Map;

public class GpuFilter extends FilterSession {

    public int addEffect(int type, String group) {
        return addFilter(type, group);
    }

    public boolean setEffectParams(int effectId, Map<Integer, Object> params) {
        return updateFilterParams(effectId, params);
    }

    /** The game filter type of the SDK's filter types. */
    public static final int GAME_FILTER_TYPE = 22;

    private final Map<Integer, FilterMessageListener> messageListeners = new HashMap<>();
    private final Map<Integer, EffectReadyListener> readyListeners = new HashMap<>();
    private final Map<Integer, LuaFilter.EventCallback> luaCallbacks = new HashMap<>();
    private final Map<Integer, String> gameConfigs = new HashMap<>();
    private boolean filterEnabled = true;
    private float filterIntensity = 1f;
    private int videoTimeMs;

    /** Moves the video of a merged-video effect to the given time. */
    public void seekVideoTo(int timeMs) {
        videoTimeMs = timeMs;
    }

    public synchronized void setGameConfig(int filterId, String path) {
        gameConfigs.put(filterId, path);
    }

    public synchronized void setFilterMessageListener(int filterId, FilterMessageListener listener) {
        messageListeners.put(filterId, listener);
    }

    /** The listener hears when the filter's effect is loaded; here it is at once. */
    public synchronized void setFilterListener(int filterId, EffectReadyListener listener) {
        readyListeners.put(filterId, listener);
        if (listener != null && filterTypes.containsKey(filterId)) {
            listener.onEffectReady();
        }
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    /** Loads the game effect at the path and hands back its filter id. */
    public synchronized int addGameFilter(String effectPath) {
        int id = addFilter(GAME_FILTER_TYPE, "-1");
        gameConfigs.put(id, effectPath);
        return id;
    }

    public synchronized void setLuaCallback(int filterId, LuaFilter.EventCallback callback) {
        luaCallbacks.put(filterId, callback);
    }

    /** Sends a game action (start, pause, stop ...) to the game filter's script. */
    public synchronized void sendGameAction(int filterId, int action) {
    }

    public synchronized void removeGameFilter(int filterId) {
        luaCallbacks.remove(filterId);
        messageListeners.remove(filterId);
        gameConfigs.remove(filterId);
        removeFilter(filterId);
    }

    public synchronized void clearFilters() {
        messageListeners.clear();
        readyListeners.clear();
        luaCallbacks.clear();
        gameConfigs.clear();
        clear();
    }
}
