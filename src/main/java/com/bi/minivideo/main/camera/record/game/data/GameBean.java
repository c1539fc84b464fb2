/*
 * Holds one game resource entry sent by the server, and parses its raw expandJson string into an
 * ItemExpandJson only when asked, keeping the parsed result in expandJsonObj. isDeviceSupport
 * checks that parsed object's dependOnDevice through RecordFileUtils. toString prints only the raw
 * fields, never the parsed object.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.bi.minivideo.utils.RecordFileUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import app.json.JsonUtils;

/**
 * 单个游戏差分表资源的信息的Java Bean
 */
@DontProguardClass
public class GameBean {

    /**
     * 游戏差分表id 服务器端下发
     */
    public int id;
    /**
     * 游戏差分表操作行为 服务器端下发
     */
    public String operationType;
    /**
     * 名字
     */
    public String name;
    /**
     * 游戏差分表文件的md5值
     */
    public String md5;
    /**
     * 缩略图
     */
    public String thumb;
    /**
     * 提示
     */
    public String tip;
    /**
     * 游戏差分表素材的下载地址
     */
    public String url;

    /**
     * 游戏差分表素材的资源类型
     */
    public String resourceType;
    /**
     * 游戏差分表引用的话题名
     */
    public String topicName;

    /**
     * 推荐图片
     */
    public String recommendPic;
    /**
     * 扩展字段
     */
    public String expandJson;
    /**
     * 扩展字段的JavaBean,本地生成，后台不存在的字段
     */
    private ItemExpandJson expandJsonObj;

    /**
     * A null expansion means the resource sets no device restriction, so it counts as supported;
     * otherwise RecordFileUtils.isDeviceSupported decides from dependOnDevice.
     */
    public static boolean isDeviceSupport(ItemExpandJson itemExpandJson) {
        if (itemExpandJson == null) {
            return true;
        }
        return (RecordFileUtils.isDeviceSupported(itemExpandJson.dependOnDevice));
    }

    /**
     * An empty expandJson gives a new empty ItemExpandJson on every call and nothing is cached.
     * Otherwise the JSON is parsed on the first call and that same object is returned afterwards,
     * even if expandJson is reassigned later.
     */
    public ItemExpandJson getExpandJsonObj() {
        if (FP.empty(expandJson)) {
            return new ItemExpandJson();
        }
        if (expandJsonObj != null) {
            return expandJsonObj;
        }
        expandJsonObj = JsonUtils.fromJson(expandJson, ItemExpandJson.class);
        return expandJsonObj;
    }

    @Override
    public String toString() {
        return "GameBean{" +
                "id=" + id +
                ", operationType='" + operationType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", topicName='" + topicName + '\'' +
                ", recommendPic='" + recommendPic + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }
}
