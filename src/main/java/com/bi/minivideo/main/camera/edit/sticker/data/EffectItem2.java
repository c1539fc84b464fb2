/*
 * UI-facing wrapper around one EffectBean2, carrying its category id, local paths, selection and
 * download state. StickerModel creates these at state 0, and StickerDataHelper.markDownloaded
 * moves them to 2 with zipPath set when a valid local copy exists.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

/**
 * 预取/数据层
 * 对协议层拆封&&包装过了的对象，对上层UI，外层更加友好
 */
public class EffectItem2{

    private EffectBean2 effect;

    /**
     * Copy of the effect's effectId; negative values mark debug items in StickerModel.
     */
    public int itemId;
    /**
     * 所属分类id
     */
    public int itemType;

    /**
     * 特效解压到本地用作渲染的位置
     */
    public String unzipPath = "";
    /**
     * 特效zip
     */
    public String zipPath = "";
    public boolean selected;
    /**
     * 下载状态 0未下载 2 已下载并解压
     */
    public int downloadState = 0;
    public int progress;

    public EffectBean2 getEffect() {
        return effect;
    }

    public void setEffect(EffectBean2 effectBean) {
        this.effect = effectBean;
    }


    @Override
    public String toString() {
        return "EffectItem{" +
                "id=" + itemId +
                "type=" + itemType +
                ", mEffect=" + effect +
                ", unzipPath='" + unzipPath + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", isSelected=" + selected +
                ", downloadState=" + downloadState +
                ", progeress=" + progress +
                '}';
    }


}
