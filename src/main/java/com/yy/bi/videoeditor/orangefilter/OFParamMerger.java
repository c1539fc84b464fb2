/*
 * Builds a JSON parameter object from the type, ids and values through OrangeFilterUtil, then
 * overlays the keys parsed from extraParams and serializes the merged map. paramsJson keeps the
 * built JSON from before the merge.
 */
package com.yy.bi.videoeditor.orangefilter;

import com.google.gson.reflect.TypeToken;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;
import com.yy.bi.videoeditor.utils.JsonUtils;

import java.util.List;
import java.util.Map;

/**
 * OF参数合并器, 主要用于对以json格式表示的参数进行合并
 */
public class OFParamMerger {
    /** 由id和value构成的参数json字符串 */
    public String paramsJson;

    /** 由外部传递进来的扩展参数json字符串 */
    public String extraParams;

    public String mergeParams(String type, List<String> allIds, List<String> allValues) {
        paramsJson = OrangeFilterUtil.buildMessageJson(type, allIds, allValues);

        Map<String, Object> paramsMap = JsonUtils.parseJsonType(paramsJson,
                new TypeToken<Map<String, Object>>() {
                }.getType());

        if(!StringUtils.isEmpty(extraParams)) {
            Map<String, Object> extraMap = JsonUtils.parseJsonType(extraParams,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());

            // Extra keys overwrite built ones. Built {"x":"a"} with extras {"x":"b","y":"c"} gives
            // a map holding x = "b" and y = "c".
            for(String key : extraMap.keySet()) {
                paramsMap.put(key, extraMap.get(key));
            }
        }

        return JsonUtils.toJson(paramsMap);
    }
}
