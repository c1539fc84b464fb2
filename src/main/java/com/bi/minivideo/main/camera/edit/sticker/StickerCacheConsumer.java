/*
 * Handles a cache read for a StickerModel: an empty result starts a fresh load, otherwise the
 * cached data is stored, applied, logged and sent to the listener.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import io.reactivex.functions.Consumer;

import com.bi.minivideo.main.camera.edit.sticker.data.EffectData;
import com.yy.mobile.util.log.MLog;

/**
 * 从缓存中读取数据，缓存为空时重新加载
 */
class StickerCacheConsumer implements Consumer<EffectData> {
    /**
     * Must be assigned before the consumer receives data.
     */
    public StickerModel model;

    @Override
    public void accept(EffectData data) throws Exception {
        if (data == null) {
            StickerModel.startLoad(model);
            return;
        }

        StickerModel.setEffectData(model, data);
        StickerModel.applyEffectData(model, data);
        MLog.debug("StickerModel", "loadFromCache:" + StickerModel.getEffectData(model));
        if (StickerModel.getListener(model) != null)
            StickerModel.getListener(model).onDataLoaded(StickerModel.getEffectData(model), 2);
    }
}
