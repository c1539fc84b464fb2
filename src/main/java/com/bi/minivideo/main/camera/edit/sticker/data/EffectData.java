/*
 * Parsed sticker list, as delivered by requestEffectData or read back from the cache file;
 * dataBeans holds the categories and each DataBean holds its effects. FilterListDataPreLoadHelp
 * treats resultCode 0 as success.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

import java.util.List;

/**
 * 特效模型&预取/数据层
 */
public  class  EffectData {

    public int resultCode;
    public String message;
    public List<DataBean> dataBeans;

    @Override
    public String toString() {
        return "EffectData{" +
                "code=" + resultCode +
                ", message='" + message + '\'' +
                ", data=" + dataBeans +
                '}';
    }

    /**
     * One category; StickerModel uses beanId as the category id, the item type and the
     * itemsByCategory key.
     */
    public static class DataBean{

        public String selectedThumb;
        public int beanId;
        public String beanName;
        public String thumbUrl;
        public List<EffectBean2> effectBeans;

        @Override
        public String toString() {
            return "DataBean{" +
                    "selectedThumb='" + selectedThumb + '\'' +
                    ", id=" + beanId +
                    ", name='" + beanName + '\'' +
                    ", thumb='" + thumbUrl + '\'' +
                    ", icons=" + effectBeans +
                    '}';
        }
    }
}
