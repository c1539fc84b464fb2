/*
 * Contract for feed entries: type string constants, corner-badge codes, and accessors for action
 * link, image, badge, icon, description, keywords and category.
 */
package com.bi.basesdk.pojo;

import java.util.List;

public interface IData {
    //数据类型定义
    String TYPE_PIC = "pic"; // 图片
    String TYPE_GIF = "gif";
    String TYPE_POSITION = "position";
    String TYPE_VIDEO = "video";

    String TYPE_EMOJI = "emoji";
    String TYPE_AD = "ad"; // 广告类型
    String TYPE_EXTERNAL_AD = "external_ad";// 第三方广告
    String TYPE_CUSTOM = "custom";
    String TYPE_NORMAL = "normal";
    String TYPE_LOCAL_SDK_VIDEO = "local_sdk_video";

    //角标
    int SUBSCRIPT_NEW = 1;
    /**
     * Values compared with subscript(); MaterialItem returns 0 when its badge text is not a
     * number, which matches neither code.
     */
    int SUBSCRIPT_HOT = 2;

    String actionUrl();

    String imgUrl();

    int subscript();

    int iconType();

    String iconUrl();

    String imgDesc();

    /**
     * 关键字列表
     */
    List<String> keywords();

    /**
     * 活动入口分类类型
     * @return 活动入口分类类型
     */
    String cateType();
}
