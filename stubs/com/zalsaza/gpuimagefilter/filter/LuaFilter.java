// Stand-in for the media SDK's (ymr, com.zalsaza) Lua game filter (an OrangeFilter effect driven by
// a Lua script). Only its event callback is used: the script's events, as JSON text.
package com.zalsaza.gpuimagefilter.filter;

public class LuaFilter {
    public interface EventCallback {
        void onEvent(String data);
    }
}
