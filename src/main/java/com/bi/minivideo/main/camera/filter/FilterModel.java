/*
 * Keeps one shared list of camera filter items and hands it to a single listener as it grows.
 * requestFilterItems returns the current list if it is non-empty. Otherwise loadBuiltinFilters
 * unpacks a bundled asset on a background task, adds the front and back items, notifies the
 * listener and then calls fetchServerFilters. The server stream turns each item into a local one:
 * a cached zip is reused if its MD5 matches, else the zip is downloaded, then unzipped and
 * searched for an .ofeffect file. Each item that registers is added to availableItems and
 * cacheItems, cacheItems is saved as JSON under "FILTER_CACHE", and the listener is called; on a
 * server error that JSON is read back instead.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;

import com.bi.basesdk.LazyValue;
import com.bi.basesdk.util.FileUtils;
import com.bi.basesdk.util.FileUtils2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.model.EffectCategory;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.repo.EffectRepository;
import com.bi.minivideo.main.camera.filter.event.FilterItemAddEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.log.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import storage.AppCacheDirs;

import tv.athena.core.sly.Sly;

public class FilterModel {

    /**
     * getInstance reads the shared instance through this LazyValue factory, so callers share one
     * model and its lists.
     */
    public static LazyValue<FilterModel> singletonFactory = new LazyValue<FilterModel>() {
        @Override
        public FilterModel create() {
            return new FilterModel();
        }
    };

    public static FilterModel getInstance() {
        return singletonFactory.getValue();
    }

    /**
     * Holds the subscription of the server category stream, which release disposes.
     */
    public Disposable categoryDisposable;
    /**
     * Each downloadFilterFile call overwrites this, so release can dispose only the most recent
     * download.
     */
    public Disposable downloadDisposable;
    /**
     * Synchronized lists because builtin loading runs on an executor thread and server items
     * arrive on the io scheduler; iterating them, Gson serialization included, must hold the
     * list's own lock.
     */
    public final List<LocalEffectItem> availableItems = Collections.synchronizedList(new ArrayList<>());
    public List<LocalEffectItem> builtinItems = Collections.synchronizedList(new ArrayList<LocalEffectItem>());
    /**
     * Only server-derived items go here; this is the part saved to and restored from
     * "FILTER_CACHE", and it is cleared whenever a server fetch is subscribed.
     */
    public List<LocalEffectItem> cacheItems = Collections.synchronizedList(new ArrayList<LocalEffectItem>());
    public LocalEffectItem selectedItem = null;
    public Gson gson = new Gson();
    /**
     * Only one listener: each requestFilterItems call replaces it, and it may be called from the
     * executor or io threads.
     */
    public FilterListener listener;

    public FilterModel() {
    }


    /**
     * A non-empty list means loading already ran, so the cache is saved again and the list is
     * delivered at once on the caller's thread.
     */
    public void requestFilterItems(FilterListener listener) {
        this.listener = listener;

        if (availableItems.size() > 0) {
            if (cacheItems.size() > 0) {
                Gson gson = new Gson();
                try {
                    String listJson = gson.toJson(cacheItems);
                    if (!TextUtils.isEmpty(listJson)) {
                        CommonPref.instance().putString("FILTER_CACHE", listJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.debug("FilterModel", "save filter cache error");
                }

            }
            // Passes the live synchronized list rather than a copy; use getAvailableFilters for a
            // snapshot.
            listener.onItemsLoaded(availableItems);
        } else {
            loadBuiltinFilters();
        }
    }


    public final void fetchServerFilters() {

        // The result is flattened twice, from result to categories to items, so
        // onServerItemReceived sees one EffectItem at a time on an io thread. An exception thrown
        // in either flatMap ends the stream through onServerItemError.
        categoryDisposable = EffectRepository.getInstance().loadFilters().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(FilterModel::toItemObservable)
                .flatMap(FilterModel::toIconObservable)
                .doOnSubscribe(this::clearCacheItems)
                .subscribe(this::onServerItemReceived, this::onServerItemError);

    }

    public void setSelectedItem(LocalEffectItem selectedItem) {
        this.selectedItem = selectedItem;
    }


    /**
     * The cast fails with ClassCastException if data is not an Iterable, and that error goes to
     * the stream's error handler.
     */
    public static Observable<EffectCategory> toItemObservable(EffectDataResult effectDataResult) throws Exception {
        return Observable.fromIterable((Iterable<EffectCategory>) effectDataResult.data);
    }

    public static Observable<EffectItem> toIconObservable(EffectCategory effectCategory) throws Exception {
        return Observable.fromIterable(effectCategory.icons);
    }

    /**
     * Runs at subscription, before any item arrives, so cacheItems is rebuilt from this fetch
     * only; availableItems is not cleared.
     */
    private void clearCacheItems(Disposable disposable) throws Exception {
        cacheItems.clear();
    }

    /**
     * A bad expandJson is only logged, and intensitySetEnabled then keeps the value
     * LocalEffectItem gives it.
     */
    private void onServerItemReceived(EffectItem effectItem) throws Exception {
        MLog.debug("FilterModel", "requestServerFilterItems EffectDataResult =" + effectItem);
        LocalEffectItem item = new LocalEffectItem();
        item.info = effectItem;
        if (effectItem != null && !TextUtils.isEmpty(effectItem.expandJson)) {
            LocalEffectItem.ExpandConfig extension = null;
            try {
                extension = gson.fromJson(item.info.expandJson, LocalEffectItem.ExpandConfig.class);
            } catch (Throwable cause) {
                Logger.d("FilterModel", "requestServerFilterItems parse expandJson error, cause=%s, message=%s",
                        cause, cause.getMessage());
            }
            if (extension != null) {
                item.intensitySetEnabled = extension.enabled;
            }
        }

        // 3001 and 3002 are the ids loadBuiltinFilters gives the front and back items, so server
        // entries with those ids are never downloaded or added.
        if (item.info != null && (item.info.id != 3001 && item.info.id != 3002)) {
            loadCachedFilter(item);
        }
    }

    /**
     * After an error the stream ends, so items registered before it stay and the saved JSON is
     * added on top of them.
     */
    private void onServerItemError(Throwable throwable) throws Exception {
        MLog.error("FilterModel", "requestServerFilterItems throwable =" + throwable);
        restoreCachedFilters();
        if (listener != null) {
            listener.onItemsLoaded(availableItems);
        }
    }

    /**
     * The zip is stored as the expected MD5 plus "sv" in the filter cache dir. It is reused only
     * if it exists and its computed MD5 equals info.md5, so a partial or corrupt file is
     * downloaded again.
     */
    public final void loadCachedFilter(LocalEffectItem effectItem) {
        File cacheFile = new File(AppCacheDirs.getFilterCacheDir(), effectItem.info.md5 + "sv");
        if (!cacheFile.exists() || !MD5Utils.fileMd5(cacheFile).equals(effectItem.info.md5)) {
            downloadFilterFile(effectItem);
        } else {
            MLog.debug("FilterModel", "checkCacheFile file exist");
            registerDownloadedFilter(effectItem, cacheFile);
        }
    }

    public final void downloadFilterFile(LocalEffectItem effectItem) {
        // The counter is incremented before the check, so if it starts at 0, calls one to three
        // download and every later call returns at once. Retries come only from
        // registerDownloadedFilter finding no effect file; a download error is just logged.
        if (++effectItem.tryDownloadTime > 3) {
            return;
        }
        File saveFile = new File(AppCacheDirs.getFilterCacheDir(), effectItem.info.md5 + "sv");
        String path = saveFile.getAbsolutePath();
        downloadDisposable = DownloadMgr.getIns().download(effectItem.info.url, path)
                .subscribeOn(Schedulers.io())
                .subscribe(file -> onFilterFileDownloaded(effectItem, file), throwable -> onDownloadError(throwable));
    }

    public static void onDownloadError(Throwable throwable) throws Exception {
        MLog.error("FilterModel", "downLoadFilterFiles throwable =" + throwable);
    }


    private void onFilterFileDownloaded(LocalEffectItem effectItem, File file) throws Exception {
        MLog.debug("FilterModel", "downLoadFilterFiles file =" + file);
        registerDownloadedFilter(effectItem, file);
    }

    /**
     * Unzips into a folder named by the bare MD5 next to the zip. An item is published only once
     * an effect file is found; otherwise it is downloaded again, and the try counter bounds that
     * loop.
     */
    public final void registerDownloadedFilter(LocalEffectItem effectItem, File file) {
        effectItem.zipPath = file.getPath();
        String unZipPath =  AppCacheDirs.getFilterCacheDir() + File.separator + effectItem.info.md5;
        FileUtils2.unzip(file.getPath(), unZipPath);

        findEffectFile(unZipPath, effectItem);

        if (effectItem.effectPath != null) {
            MLog.debug("FilterModel", "add filter =" + effectItem.info.name);

            // An item named "original", ignoring case, never offers an intensity control.
            if (effectItem.info != null && effectItem.info.name.equalsIgnoreCase("original")) {
                effectItem.intensitySetEnabled = false;
            }
            cacheItems.add(effectItem);
            availableItems.add(effectItem);

            Gson gson = new Gson();
            try {
                String listJson;
                // Gson iterates the list, so it needs the synchronized list's lock against
                // concurrent adds from other threads.
                synchronized (cacheItems) {
                    listJson = gson.toJson(cacheItems);
                }
                if (!TextUtils.isEmpty(listJson)) {
                    CommonPref.instance().putString("FILTER_CACHE", listJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug("FilterModel", "save filter cache error");
            }

            if (listener != null) {
                listener.onItemsLoaded(availableItems);
            }

            // Besides the listener, other Sly subscribers are told about each new item.
            Sly.Companion.postMessage(new FilterItemAddEvent(effectItem));
        } else {
            downloadFilterFile(effectItem);
        }
    }

    /**
     * Searches depth first. If several .ofeffect files exist, the last one visited wins, and
     * listFiles order is not defined. A missing or unreadable dir gives null and leaves effectPath
     * unset.
     */
    public final void findEffectFile(String dirPath, LocalEffectItem effectItem) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findEffectFile(file.getAbsolutePath(), effectItem);
            } else if (file.getName().endsWith(".ofeffect")) {
                effectItem.effectPath = file.getAbsolutePath();
            }
        }
    }


    /**
     * Parse errors are logged and leave both lists as they were. Restored items are added to
     * cacheItems and availableItems in saved order.
     */
    public final void restoreCachedFilters() {
        String cacheItemsJson = CommonPref.instance().getString("FILTER_CACHE");
        if (!TextUtils.isEmpty(cacheItemsJson)) {
            try {
                Gson gson = new Gson();
                List<LocalEffectItem> effectItems = gson.fromJson(cacheItemsJson, new TypeToken<List<LocalEffectItem>>() {}.getType());
                if (effectItems != null && effectItems.size() > 0) {
                    for (LocalEffectItem localEffectItem : effectItems) {
                        cacheItems.add(localEffectItem);
                        availableItems.add(localEffectItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug("FilterModel", "get filter cache error");
            }
        }
    }

    /**
     * Copies under the list's lock, so callers can iterate the result while other threads keep
     * adding.
     */
    public List<LocalEffectItem> getAvailableFilters() {
        synchronized (availableItems) {
            return new ArrayList<>(availableItems);
        }
    }

    public LocalEffectItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * builtinItems is cleared on the caller's thread; unzipping, scanning and the fetch all run on
     * the executor. A subdir counts only if it holds myeffect.ofeffect, and only the names "front"
     * and "back" are used.
     */
    public final void loadBuiltinFilters() {
        builtinItems.clear();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.prepareDir(AppCacheDirs.getBuiltinFilterDir());
                FileUtils2.unzipAsset(BasicConfig.getInstance().getAppContext(), "filter.zip", AppCacheDirs.getBuiltinFilterDir());

                File filterDir = new File(AppCacheDirs.getBuiltinFilterDir());
                File[] files = filterDir.listFiles();
                // Placeholders with null info; they are added below only if a matching folder
                // filled them in.
                LocalEffectItem backItem = new LocalEffectItem();
                LocalEffectItem frontItem = new LocalEffectItem();
                if (files != null) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            String effectPath = f.getAbsolutePath() + "/myeffect.ofeffect";
                            if (!new File(effectPath).exists()) {
                                continue;
                            }
                            LocalEffectItem item = new LocalEffectItem();
                            EffectItem effectItem = new EffectItem();
                            String dirName = f.getName();
                            if (dirName.equals("back")) {
                                effectItem.name = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
                                effectItem.id = 3002;
                                item.info = effectItem;
                                item.effectPath = effectPath;
                                item.state = LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED;
                                item.intensitySetEnabled = true;
                                // RecordFilterPresenter.switchFilter compares names against these
                                // statics, so they must be set before it runs.
                                VideoRecordConstants.backFilterName = effectItem.name;
                                backItem = item;
                            } else if (dirName.equals("front")) {
                                effectItem.name = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
                                effectItem.id = 3001;
                                item.info = effectItem;
                                // The front item gets no effect path even though its file must
                                // exist, and its intensity control is disabled.
                                item.effectPath = null;
                                item.state = LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED;
                                item.intensitySetEnabled = false;
                                VideoRecordConstants.frontFilterName = effectItem.name;
                                frontItem = item;
                            }
                        }
                    }
                }
                // Front is added before back, so they lead the list ahead of any server or
                // restored items.
                if (frontItem.info != null) {
                    builtinItems.add(frontItem);
                }

                if (backItem.info != null) {
                    builtinItems.add(backItem);
                }

                availableItems.addAll(builtinItems);

                if (listener != null) {
                    listener.onItemsLoaded(availableItems);
                }

                // Started only after the builtins are delivered, so server items always come after
                // them.
                fetchServerFilters();
            }
        });
    }

    public void release() {
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }

        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }

        // Callbacks that check for a listener stop delivering, but downloads started earlier still
        // register items.
        listener = null;
    }

    /**
     * Receives the live availableItems list each time it changes.
     */
    public interface FilterListener {
        void onItemsLoaded(List<LocalEffectItem> items);
    }

}
