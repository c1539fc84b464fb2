/*
 * Builds a keyframe curve as a list of maps, each holding a time, a value and optionally an
 * animationType of "linear"; the private toJsonString renders that list as JSON through Gson.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SkyCurve {

    public static int AnimationType_None = 0;
    public static int AnimationType_Linear = 1;

    public ArrayList mList;

    public SkyCurve() {
        mList = new ArrayList<Map<String, Object>>();
    }

    private String toJsonString()
    {
        Gson gson = new Gson();
        return gson.toJson(mList);

    }

    /**
     * 添加一个key
     * @param time 时间
     * @param value 新值
     */
    public void addKey(double time, @NonNull Object value) {
        addKey(time, value, AnimationType_None);
    }

    /**
     * 添加一个key
     * @param time 时间
     * @param value 新值
     * @param animationType 动画类型
     */
    public void addKey(double time, @NonNull Object value, int animationType) {

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("time", time);
        param.put("value", value);
        // Only AnimationType_Linear adds the entry; None and any other number leave animationType
        // out of the map.
        if (animationType == AnimationType_Linear) {
            param.put("animationType", "linear");
        }

        // Keys are appended in call order, not sorted by time, and a repeated time is kept as a
        // second key.
        mList.add(param);

    }
}
