/*
 * Routes Lua template events to typed callbacks. onEvent picks a payload class from
 * luaEvent.event, decodes eventArgs with JsonUtils, and passes the result to one of three abstract
 * methods. Subclasses supply those methods.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.bi.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

import lua.LuaEvent;

import app.json.JsonUtils;

/**
 * Main UI Template Event Listener.
 */
@DontProguardClass
public abstract class LuaUITemplateListener implements LuaEventListener {

    @Override
    public void onEvent(String eventArgs, LuaEvent luaEvent) {

        // Only three codes are handled; every other event code is ignored without a log.
        switch (luaEvent.event) {
            case LuaUITemplateEvent.TEMPLATE_INIT: {
                // The result of fromJson is passed on with no null check, so each callback must
                // handle whatever the decoder returns for bad or empty JSON.
                onTemplateInit(JsonUtils.fromJson(eventArgs, LuaUITemplateEvent.TemplateInit.class));
                break;
            }

            case LuaUITemplateEvent.TEMPLATE_UPDATE: {
                onTemplateUpdate(JsonUtils.fromJson(eventArgs, LuaUITemplateEvent.TemplateUpdate.class));
                break;
            }

            case LuaUITemplateEvent.TEMPLATE_DESTROY: {
                onTemplateDestroy(JsonUtils.fromJson(eventArgs, LuaUITemplateEvent.TemplateDestroy.class));
                break;
            }
        }
    }

    /**
     * Parse UI Template Init Data!
     */
    public abstract void onTemplateInit(LuaUITemplateEvent.TemplateInit initEvent);

    /**
     * Dynamic Template Param Update!
     */
    public abstract void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate updateEvent);

    public abstract void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy destroyEvent);
}
