package com.bi.minivideo.main.camera.record.lua;

import com.yy.mobile.util.DontProguardClass;

import lua.LuaEvent;

/**
 * Implementations receive the raw string too, so they can parse it again into a concrete event
 * class.
 */
@DontProguardClass
public interface LuaEventListener {
    /**
     * @param data  raw JSON of the event
     * @param event the event parsed as its base type
     */
    void onEvent(String data, LuaEvent event);
}
