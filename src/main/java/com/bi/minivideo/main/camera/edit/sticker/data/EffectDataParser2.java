/*
 * RxJava mapper that turns a cache file path into EffectData through StickerDataHelper, giving
 * null when the file cannot be read.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

import io.reactivex.functions.Function;

/**
 * 把effectdata从文件里对象化
 */
class EffectDataParser2 implements Function<String,EffectData> {
    @Override
    public EffectData apply(String path) throws Exception {
        return StickerDataHelper.loadEffectData(path);
    }
}
