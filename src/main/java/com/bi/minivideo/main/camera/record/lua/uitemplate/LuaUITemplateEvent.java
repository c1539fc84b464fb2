/*
 * Defines the Gson bean types for Lua UI template messages: integer event codes, the payloads for
 * template init, update and destroy, and one empty subclass of LuaComponentType per component
 * kind. LuaUITemplateListener compares an incoming LuaEvent's code with these constants and
 * decodes the JSON arguments into the matching payload class. Each payload holds one list of
 * components per panel. WebComponent.parseComponent turns a generic component whose cmd map
 * describes a web download into a typed copy that carries the parsed WebCMD.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import lua.LuaEvent;

import java.util.List;

@DontProguardClass
public class LuaUITemplateEvent {

    /**
     * Only INIT, UPDATE and DESTROY have a case in LuaUITemplateListener.onEvent; any other code,
     * including DATA and SENDEVENT, passes through that switch with no action.
     */
    public static final int TEMPLATE_INIT = 2001;
    public static final int TEMPLATE_UPDATE = 2002;
    public static final int TEMPLATE_DESTROY = 2003;
    public static final int TEMPLATE_DATA = 2004;
    public static final int TEMPLATE_SENDEVENT = 2999;

    @DontProguardClass
    public static final class TemplateDestroy extends LuaEvent {

    }

    @DontProguardClass
    public static final class TemplateUpdate extends LuaEvent {

        /**
         * These lists have no initializer, so any panel missing from the event JSON stays null
         * after decoding; readers must check before iterating.
         */
        public List<LuaComponentType> rootPanel;
        public List<LuaComponentType> leftPanel;
        public List<LuaComponentType> toolsPanel;

        // Dynamic Data
        public List<LuaComponentType> dataEvent;
    }

    /**
     * Template Init Data
     */
    @DontProguardClass
    public static final class TemplateInit extends LuaEvent {

        /**
         * Thumb Image And Basic Color.
         */
        public String thumbImage;
        public String thumbColor;

        /**
         * Lua UI Components Data For Init
         */
        public List<LuaComponentType> rootPanel;
        /**
         * The init payload and the update payload use the same three panel names.
         */
        public List<LuaComponentType> leftPanel;
        public List<LuaComponentType> toolsPanel;
        /**
         * Exclusive Tag
         */
        public String exclusiveTag;

        /**
         * Lua Fade Effect Duration!
         */
        public float fadeoutDuration = 0;

        /**
         * video Duration ms
         */
        public float durationMS = 0;

        /**
         * Global Effect Limit
         */
        public int limitCount = 0;
        public boolean globalEffect = false;
    }

    @DontProguardClass
    public static final class BaseComponent extends LuaComponentType {
    }

    @DontProguardClass
    public static final class Button extends LuaComponentType {
    }


    @DontProguardClass
    public static final class Slider extends LuaComponentType {
    }


    @DontProguardClass
    public static final class SingleTouch extends LuaComponentType {
    }

    /**
     * Special Component With Web CMD For Web Server Request
     */
    @DontProguardClass
    public static final class WebComponent extends LuaComponentType {

        // Parse From CMD Object To Web CMD that Lua can be recoginize
        public WebCMD webCMD;

        /**
         * originComponent.cmd must be non-null, because parseWebCMD calls get on the map directly;
         * a null map throws rather than returning null.
         */
        public static WebComponent parseComponent(LuaComponentType originComponent) {

            WebCMD cmdObject = WebCMD.parseWebCMD(originComponent.cmd);
            // Null here means that the action or file type was rejected; callers must drop the
            // component or skip it, since no WebComponent is built.
            if (null == cmdObject) {
                MLog.error("LuaUITemplate", "Parse WebCMD Error! %s ", originComponent.cmd);
                return null;
            }

            WebComponent component = new WebComponent();

            // Fields are copied one by one; cmd, globalReplaceEnable, effectTypeKey and inputRegex
            // keep their defaults in the copy, so getGlobalKey() on the result returns "" and the
            // global-replace data is held in webCMD instead.
            component.component = originComponent.component;
            component.id = originComponent.id;
            component.normalIcon = originComponent.normalIcon;
            component.disableIcon = originComponent.disableIcon;
            component.highlightIcon = originComponent.highlightIcon;
            component.title = originComponent.title;
            component.enable = originComponent.enable;
            component.valueType = originComponent.valueType;
            component.value = originComponent.value;
            component.effectKey = originComponent.effectKey;
            component.maxValue = originComponent.maxValue;
            component.minValue = originComponent.minValue;
            component.hint = originComponent.hint;
            component.url = originComponent.url;
            // The items list is shared by reference with the original component, not copied.
            component.items = originComponent.items;

            component.webCMD = cmdObject;
            return component;
        }
    }
}
