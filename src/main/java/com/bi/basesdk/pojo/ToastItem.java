/*
 * Badge override entry of a material. Its type names the trigger it belongs to, external ad or
 * goods, and biId carries the badge value. The int constants are ad format codes.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ToastItem implements Serializable {

    /**
     * 角标活动对应的触发类型：
     * 1.外部广告 type赋值为 "external_ad"
     * 2.商城活动 type赋值为 "goods"
     */

    public static final String TYPE_EXTERNAL_AD = "external_ad"; // 外部广告
    public static final String TYPE_GOODS = "goods"; // 商城活动

    public static final String GIFT_BAG_BI_ID = "MEMBER";
    public static final int TT_REWARD_AD = 40; //  穿山甲播放激励广告类型
    public static final int TT_FULL_SCREEN_AD = 41; //  穿山甲全屏广告
    public static final int VUNGLE_REWARD_AD = 50;

    /**
     * 角标的 值
     */
    @SerializedName("bi_id")
    public String biId;

    /**
     * 角标活动对应的类型
     */
    @SerializedName("type")
    public String type;
}
