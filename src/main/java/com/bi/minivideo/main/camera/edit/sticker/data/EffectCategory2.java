/*
 * Category object that StickerModel builds for each DataBean through the two setters.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

public class EffectCategory2 {
    public void setCategoryId(int id) {
    }

    public void setBean(EffectData.DataBean bean) {
    }

}
