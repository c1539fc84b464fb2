/*
 * Turns the remote sticker list into per-category item lists and keeps them in memory.
 * loadFromRemote asks requestEffectData for the data, which is loaded on an IO thread and handed
 * back on the main thread. On success the data is cached to disk as "sticker", rebuilt into
 * EffectItem2 objects and pushed to the UiCallback. While rebuilding, each item is checked against
 * local files, and items not yet on disk are handed to the shared FetchMaterialZipHelper to
 * download. effectItems and itemsByCategory are rebuilt on each successful load.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.os.Environment;
import android.util.SparseArray;

import com.bi.minivideo.main.camera.edit.repo.EffectRepository;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectBean2;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectCategory2;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectData;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectItem2;
import com.bi.minivideo.main.camera.edit.sticker.data.StickerDataHelper;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.dralavo.commonutil.util.ResultTypes;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerModel {


    /**
     * Raw result of one data request; requestEffectData invokes it on the main thread.
     */
    public interface DataCallback{
        void onSuccess(EffectData data);
        void onError(String error);
    }

    /**
     * Listener for loadFromRemote; both methods receive the fixed value 3 here.
     */
    public interface UiCallback{
        void onSuccess(EffectData data,int posArray);
        void onError(int error);
    }

    UiCallback listener;
    /**
     * Every item of every category, in category order; itemsByCategory holds the same objects
     * split by category id.
     */
    private List<EffectItem2> effectItems = new ArrayList<>();
    List<EffectCategory2> categories = new ArrayList<>();
    /**
     * Category id to its items; categories with no effect beans get no entry, and a repeated id
     * keeps only the last list.
     */
    private SparseArray<List<EffectItem2>> itemsByCategory = new SparseArray<>();
    private EffectData effectData;

    /**
     * Subscription of the latest requestEffectData call, disposed when a new one starts.
     */
    Disposable disposable;
    /**
     * Shared downloader used by preloadItem for each item that is not yet on disk.
     */
    private FetchMaterialZipHelper preloadHelper = new FetchMaterialZipHelper();

    public StickerModel() {
    }




    /**
     * 获取贴纸res地址
     */
    private static String getStickerDir() {
        // java.io.File folds the doubled separator, so <external>//.camera becomes
        // <external>/.camera; the folder is created on first use.
        String path = Environment.getExternalStorageDirectory() + "//" + ".camera";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Nothing here stops a second call; requestEffectData disposes the earlier request, so only
     * the last one reports back.
     */
    void loadFromRemote() {
        MLog.info("StickerModel","loadFromRemote");
        requestEffectData(new DataCallback() {
            @Override
            public void onSuccess(EffectData data) {
                MLog.debug("StickerModel","EffectData:"+ data);
                effectData = data;
                // Written as Effectlist_sticker.json under the effect data folder on an IO thread,
                // while the rebuild below runs on the main thread.
                StickerDataHelper.cacheEffectData(data,"sticker");
                rebuildItems(data);

                if(listener!= null){
                    listener.onSuccess(effectData,3);
                }
            }

            @Override
            public void onError(String error) {
                MLog.error("StickerModel","EffectData:"+ error);

                if(listener!= null){
                    listener.onError(3);
                }
            }
        });
    }

    private void rebuildItems(EffectData data) {

        // effectItems and itemsByCategory are emptied before the null check, so null or empty data
        // leaves both empty.
        if(!ResultTypes.isEmptyList(this.effectItems)){
            this.effectItems.clear();
        }
        if(!ResultTypes.isEmptySparseArray(this.itemsByCategory)){
            this.itemsByCategory.clear();
        }
        if(data == null || ResultTypes.isEmptyList(data.dataBeans)){
            return;
        }

        List<EffectData.DataBean> list = data.dataBeans;

        if(!ResultTypes.isEmptyList(categories)){
            categories.clear();
        }

        // One category per DataBean, including those with no effect beans.
        for(EffectData.DataBean bean:list){
            EffectCategory2 category = new EffectCategory2();
            category.setCategoryId(bean.beanId);
            category.setBean(bean);
            categories.add(category);
        }

        for(EffectData.DataBean bean:list){
            List<EffectBean2> beanList = bean.effectBeans;
            if(ResultTypes.isEmptyList(beanList)){
                continue;
            }
            List<EffectItem2> itemList = new ArrayList<>();
            for(int i = 0; i< beanList.size(); i++){
                EffectItem2 item = new EffectItem2();
                EffectBean2 effectBean = beanList.get(i);

                // itemType carries the owning DataBean's id, which is also the key in
                // itemsByCategory.
                item.itemType = bean.beanId;
                item.setEffect(effectBean );
                item.itemId = effectBean.effectId;
                item.selected = false;
                // 0 未下载
                item.downloadState = 0;

                // setEffect must run first, because markDownloaded reads item.getEffect().md5 when
                // checking the unzipped folder; it may move the item to state 2 and set zipPath.
                StickerDataHelper.markDownloaded(item,effectBean);

                // 方便调试,如果effectID为负数,则设置为状态已经解压
                if(item.itemId  < 0){
                    item.downloadState = 2;
                    item.unzipPath = getStickerDir() + File.separator + "debug";
                }

                itemList.add(item);
                // Only items still at state 0 start a download, with no state listener. State 2
                // items other than debug items get their unzip path from the helper.
                if(item.downloadState == 0){
                    preloadItem(item,null);
                }else if(item.downloadState == 2 && item.itemId >= 0){
                    item.unzipPath = FetchMaterialZipHelper.getEffectDirPath(item);
                }
            }

            effectItems.addAll(itemList);

            itemsByCategory.put(bean.beanId,itemList);
        }
    }


    /**
     * Passes the data on without checking resultCode, so the callback also sees results with a
     * nonzero code.
     */
    private static void onEffectDataLoaded(final DataCallback cb, EffectData effectData) throws Exception {
        MLog.info("StickerModel","effectData:"+effectData);
        if(cb!= null){
            cb.onSuccess(effectData);
        }
    }


    /**
     * Loads off the main thread and delivers on the main thread. Any earlier pending request is
     * disposed on each call, so only the latest request is kept here.
     */
    public void requestEffectData(final DataCallback cb) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The error consumer is needed; without it an error from loadDecals would go to RxJava's
        // global handler instead of cb.onError.
        disposable = EffectRepository.getInstance().loadDecals()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                effectData -> onEffectDataLoaded(cb,effectData),
                                throwable -> onEffectDataError(cb,throwable));
    }

    /**
     * getMessage may return null, so cb.onError can receive null.
     */
    private static void onEffectDataError(final DataCallback cb, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("StickerModel","effectData:"+ throwable.getMessage());
        if(cb!= null){
            cb.onError(throwable.getMessage());
        }
    }


    /**
     * listener may be null, as rebuildItems passes it; the download itself runs inside
     * FetchMaterialZipHelper.
     */
    public void preloadItem(EffectItem2 item, FetchMaterialZipHelper.StateListener listener){
        preloadHelper.startEffectDownload(item,listener);
    }
}
