package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;
import java.util.Map;

/**
 * Parse Component Type from its Config Data!
 * All Bean Class for Gson Framework!
 */
@DontProguardClass
public class LuaComponentType {

    /**
     * Field defaults apply when the config omits a key, so readers see empty strings rather than
     * null for every text field.
     */
    public String component = "";

    public int id = 0;

    public String normalIcon = "";
    public String disableIcon = "";
    public String highlightIcon = "";

    public String title = "";

    /**
     * Set to 1 unless the config says otherwise.
     */
    public int enable = 1;

    public String valueType = "";
    public String value = "";
    public String effectKey = "";
    public String maxValue = "";
    public String minValue = "";
    public String hint = "";
    public String url = "";

    /**
     * Web CMD Object
     */
    public Map<String, Object> cmd;

    /**
     * Special Fields For EffectID Lua Component Ref SignleTouch Component.
     */
    public int globalReplaceEnable = 0;
    public String effectTypeKey = "";

    @SerializedName("input_regex")
    public String inputRegex = "";

    /**
     * Global Key In Map For Get from Submsg
     */
    public String getGlobalKey() {
        // Only a value of exactly 1 exposes the key; 0 or any other number yields an empty string,
        // so callers can treat empty as "no global key".
        return globalReplaceEnable == 1 ? effectTypeKey : "";
    }

    /**
     * Select Data
     */
    public List<Item> items;

    /**
     * Items in For Select. Map into Select List View.
     */
    @SuppressWarnings("unused")
    @DontProguardClass
    public static class Item {

        /**
         * Fields start empty so a select entry missing a key still has non-null text.
         */
        public String title = "";
        public String image = "";
        public String value = "";
    }
}
