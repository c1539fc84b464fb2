/*
 * Each params key is checked against every renameMap entry, so a key matched by several renameMap
 * values is written under each of their keys; for example, params {a=1} with renameMap {x=a, y=a}
 * adds x=1 and y=1. Empty params keys and empty target keys are skipped, and outParams is changed
 * in place and returned.
 */
package com.ai.fly.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 按 renameMap 的值匹配 params 的键，把对应的值以 renameMap 的键放入 outParams
 *
 */
public class ParamMerger {

    public static HashMap<String, String> remapValues(HashMap<String, String> params, HashMap<String, String> renameMap
            , HashMap<String, String> outParams) {
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            Set<Map.Entry<String, String>> remapSet = renameMap.entrySet();
            for (Map.Entry<String, String> entry : remapSet) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && key.equals(value)) {
                    String targetKey = entry.getKey();
                    if (!TextUtils.isEmpty(targetKey)) {
                        outParams.put(targetKey, params.get(key));
                    }
                }
            }
        }

        return outParams;
    }
}
