/*
 * Any failure reading the cache falls back to a remote load; model must be assigned first.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import io.reactivex.functions.Consumer;

/**
 * 从缓存读取失败就重新加载
 */
class StickerErrorConsumer implements Consumer<Throwable> {
    public StickerModel model;

    @Override
    public void accept(Throwable throwable) throws Exception {
        model.loadFromRemote();
    }
}
