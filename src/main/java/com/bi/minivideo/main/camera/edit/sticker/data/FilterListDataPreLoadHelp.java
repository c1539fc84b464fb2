/*
 * DataCallback that, when a result arrives with resultCode 0, caches it as "sticker" and passes
 * the first category's icons to ImageLoader2.preloadData; other codes are ignored and errors are
 * only logged.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

import com.bi.minivideo.main.camera.edit.sticker.StickerModel;
import com.yy.mobile.util.log.MLog;

/**
 * FilterList的数据预加载助手
 * <p>
 * 特效模型&预取/数据层
 */
class FilterListDataPreLoadHelp implements StickerModel.DataCallback {

    @Override
    public void onSuccess(EffectData data) {
        MLog.debug("FilterListDataPreLoadHelp","reqStickerData:"+ data);
        if(data.resultCode == 0) {
            StickerDataHelper.cacheEffectData(data,"sticker");
            StickerDataHelper.prefetchData(data);
        }
    }

    @Override
    public void onError(String error) {
        MLog.error("FilterListDataPreLoadHelp","reqStickerData:"+ error);
    }


}
