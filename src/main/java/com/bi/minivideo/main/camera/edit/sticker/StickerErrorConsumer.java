package com.bi.minivideo.main.camera.edit.sticker;

import ae.g_2;

/**
 * 从缓存读取失败就重新加载
 */
class StickerErrorConsumer implements g_2<Throwable> {
    public StickerModel model;

    @Override
    public void accept(Throwable throwable) throws Exception {
        StickerModel.startLoad(model);
    }
}
