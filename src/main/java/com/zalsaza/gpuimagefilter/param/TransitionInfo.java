/*
 * Describes one transition by name and duration, and offers two static helpers for lists of them.
 * parserVideoJson reads the "transitions" array from a video JSON string and lets Gson map each
 * element onto the fields by name; getTransitionDurations turns such a list into durations
 * multiplied by 1000, in list order.
 */
package com.zalsaza.gpuimagefilter.param;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 转场信息，包括名字和持续时间
 */
public class TransitionInfo {
    public String   name;

    public int      duration;

    /**
     * 获取一个关于TransitionInfo 的列表对应的持续时间列表
     * */
    public static ArrayList<Integer> getTransitionDurations(List<TransitionInfo> transitionInfos) {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if(transitionInfos == null || transitionInfos.isEmpty()) {
            return null;
        }
        ArrayList<Integer> transitionDurations = new ArrayList<Integer>();
        for(TransitionInfo info : transitionInfos) {
            // A duration of 2 becomes 2000.
            transitionDurations.add(info.duration * 1000);// 严格配置为毫秒
        }
        return transitionDurations;
    }

    /**
     * 解析出某个视频的转场信息
     * @return 某段视频引用的所有转场效果按照先后顺序组成的列表
     * */
    public static List<TransitionInfo> parserVideoJson(String jsonString) {
        JsonParser parser = new JsonParser();
        // Malformed JSON throws here, and a root that is not an object throws in getAsJsonObject.
        JsonElement rootElement = parser.parse(jsonString);
        JsonObject rootObject = rootElement.getAsJsonObject();
        JsonArray transitions = rootObject.getAsJsonArray("transitions");

        List<TransitionInfo> transitionInfoList =  null;
        // Without a "transitions" member the result is null.
        if(transitions != null) {
            //再用Gson直接parse特定的json元素
            String jsonStringTransitions = transitions.toString();
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic List<TransitionInfo> type, so Gson builds
            // TransitionInfo elements.
            transitionInfoList = gson.fromJson(jsonStringTransitions,new TypeToken<List<TransitionInfo>>(){}.getType());
        }
        return transitionInfoList;
    }
}
