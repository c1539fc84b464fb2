/*
 * Receives each event string from the Lua filter callback, parses it once into the base LuaEvent,
 * and passes the raw JSON together with that parsed base to every registered non-null listener, in
 * registration order. All listeners sit in one shared list that addListener, removeListener and
 * removeAllListeners edit. Empty strings and strings that fail to parse reach no listener.
 */
package com.bi.minivideo.main.camera.record.lua;

import com.zalsaza.gpuimagefilter.filter.LuaFilter;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import lua.LuaEvent;

import java.util.ArrayList;

import app.json.JsonUtils;

@DontProguardClass
public class LuaCallBackManager implements LuaFilter.EventCallback {
    private static final String TAG = "LuaGameEventManager";
    public ArrayList<LuaEventListener> listeners = new ArrayList<>();

    public LuaCallBackManager() {
    }

    public void addListener(LuaEventListener listener) {
        // The check uses equals, so a listener registered twice is kept once and gets each event
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onEvent(String data) {
        MLog.debug(TAG, "onEvent :" + data);
        if (FP.empty(data)) {
            return;
        }
        LuaEvent event = JsonUtils.fromJson(data, LuaEvent.class);
        if (event == null) {
            return;
        }

        // If a listener adds or removes listeners from inside its callback, this for-each loop
        // throws ConcurrentModificationException.
        for (LuaEventListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(data, event);
            }
        }
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void removeListener(LuaEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
