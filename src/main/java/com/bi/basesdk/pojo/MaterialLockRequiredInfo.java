package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Lock rules for a material; the app fields apply when unlocking needs an install.
 */
public class MaterialLockRequiredInfo implements Serializable {
    @SerializedName("type")
    public String type; // 锁定类型
    @SerializedName("title")
    public String title;// 锁定标题
    @SerializedName("desc")
    public String desc;// 锁定描述
    @SerializedName("img")
    public String img;// 锁定图片
    /**
     * app 下载相关
     */
    @SerializedName("url")
    public String url;// app 下载 url
    @SerializedName("app")
    public String app;//s app 应用市场 id
    @SerializedName("package_name")
    public String packageName;// app 包名
    @SerializedName("icon")
    public String icon;// 应用图标
    @SerializedName("ad_id")
    public String adId;
    /**
     * 是否分享安装包给好友（腾讯， 微信）
     */
    @SerializedName("share_apk")
    public int shareWidthVFlyApkFile = 0;
}
