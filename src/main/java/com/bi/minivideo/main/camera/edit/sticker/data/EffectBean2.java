/*
 * Plain data object for one effect as parsed from the list JSON. md5 names the effect's zip and
 * folder on disk and is compared with the zip's digest, a negative effectId marks a debug item in
 * StickerModel, and url gives the resource address.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

/**
 * 特效模型&预取/数据层
 */
public class EffectBean2{

    public int effectId;
    public String operationType;
    public String name;
    public String md5;
    public String thumb;
    public String tip;
    public String url;// 资源地址
    public String resourceType;
    public String recommendPic;
    public String expandJson;

    @Override
    public String toString() {
        return "EffectBean{" +
                "id=" + effectId +
                ", operationType='" + operationType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", recommendPic='" + recommendPic + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }


}
