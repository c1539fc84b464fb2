/*
 * Parameter holder that serializes itself with JsonUtils.toJson and carries the event type numbers
 * 10, 11 and 14.
 */
package com.yy.bi.videoeditor.orangefilter;

import com.yy.bi.videoeditor.utils.JsonUtils;

public class OFParams {
    public static int EVENT_TYPE_FIRST = 10;

    public static int EVENT_TYPE_SECOND = 11;

    public static int EVENT_TYPE_THIRD = 14;


    public String toJson() {
       return JsonUtils.toJson(this);
    }
}
