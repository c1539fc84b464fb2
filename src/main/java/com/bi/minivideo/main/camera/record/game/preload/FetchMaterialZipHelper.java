/*
 * Fetches and unpacks material zip files for games (GameItem) and effects (EffectItem2) and
 * reports each stage to a StateListener as FetchEvent values. A start call first checks whether
 * the item is ready: the zip is present, the unzip directory is present, and the stored check
 * count equals the files counted there. If so it reports FETCH_FILE_READY. Otherwise it checks the
 * network, reports FETCH_START_DOWNLOAD and follows DownloadMgr progress on the main thread. A
 * finished download stores the zip path on the item and unzips on an io thread, writing the check
 * count that later readiness checks compare against. The listener field is shared, so each start
 * call redirects events still pending from earlier calls.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import com.bi.basesdk.util.FileUtils2;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectDataUtils;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectItem2;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class FetchMaterialZipHelper {
    /**
     * The FETCH_* values below 100 go in FetchEvent.type. FETCH_ERROR_NO_NETWORK,
     * FETCH_ERROR_DOWNLOAD and FETCH_ERROR_UNZIP go in FetchEvent.code, paired with FETCH_ERROR.
     */
    public static final int FETCH_DOWNLOADING = 3;
    /**
     * Replaced by each start call and read again at each callback. When it is null, events are
     * dropped.
     */
    public StateListener listener;

    public static final int FETCH_START_DOWNLOAD = 2;
    public static final int FETCH_FILE_READY = 4;
    public static final int FETCH_DOWNLOAD_COMPLETED = 5;
    public static final int FETCH_UNZIP_COMPLETED = 7;
    public static final int FETCH_ERROR = 8;
    public static final int FETCH_ERROR_NO_NETWORK = 100;
    public static final int FETCH_ERROR_UNZIP = 102;
    public static final int FETCH_ERROR_DOWNLOAD = 101;


    private static final String TAG = "FetchMaterialZipHelper";

    /**
     * Annotation on FetchEvent's type parameter. It declares no members and adds no checks.
     */
    public @interface FetchStateDef {

    }

    /**
     * Inner class, so it needs a helper instance. The constructor chosen sets either item or
     * effectItem and leaves the other null. code is 0 except on FETCH_ERROR events.
     */
    public class FetchEvent {
        public FetchEvent(@FetchStateDef int type, int code, GameItem item) {
            this.type = type;
            this.code = code;
            this.item = item;
        }

        public FetchEvent(@FetchStateDef int type, int code, EffectItem2 effectItem) {
            this.type = type;
            this.code = code;
            this.effectItem = effectItem;
        }

        public int type;
        public int code;
        public GameItem item;
        public EffectItem2 effectItem;
    }


    public FetchMaterialZipHelper() {

    }


    /**
     * A finished download stores the zip path, reports FETCH_DOWNLOAD_COMPLETED and starts the
     * unzip.
     */
    private void onGameDownloadProgress(GameItem gameItem, FileInfo fileInfo) throws Exception {
        if (fileInfo.mIsDone) {
            gameItem.zipPath = fileInfo.mFile.getAbsolutePath();
            if (listener != null) {
                listener.onEvent(new FetchEvent(FETCH_DOWNLOAD_COMPLETED, 0, gameItem));
            }
            unzipGameAsync(gameItem);
        } else {
            // Throttles progress reports to jumps of more than 2. With 10 last stored, 12 is not
            // reported, but 13 is reported and stored.
            if (fileInfo.mProgress - gameItem.progeress > 2) {
                gameItem.progeress = fileInfo.mProgress;
                if (listener != null) {
                    listener.onEvent(new FetchEvent(FETCH_DOWNLOADING, 0, gameItem));
                }
            }
        }
    }

    /**
     * Reports a download failure as FETCH_ERROR with code FETCH_ERROR_DOWNLOAD.
     */
    private void onGameDownloadError(GameItem gameItem, Throwable error) throws Exception {
        MLog.error(TAG, "startDownload onError:", error);
        if (listener != null) {
            listener.onEvent(new FetchEvent(FETCH_ERROR, FETCH_ERROR_DOWNLOAD, gameItem));
        }
    }

    /**
     * Works like onGameDownloadProgress, but for an effect, whose last reported value is kept in
     * progress.
     */
    private void onEffectDownloadProgress(EffectItem2 effectItem, FileInfo fileInfo) throws Exception {
        if (fileInfo.mIsDone) {
            effectItem.zipPath = fileInfo.mFile.getAbsolutePath();
            if (listener != null) {
                listener.onEvent(new FetchEvent(FETCH_DOWNLOAD_COMPLETED, 0, effectItem));
            }
            unzipEffectAsync(effectItem);
        } else {
            if (fileInfo.mProgress - effectItem.progress > 2) {
                effectItem.progress = fileInfo.mProgress;
                if (listener != null) {
                    listener.onEvent(new FetchEvent(FETCH_DOWNLOADING, 0, effectItem));
                }
            }
        }
    }

    private void onEffectDownloadError(EffectItem2 effectItem, Throwable error) throws Exception {
        MLog.error(TAG, "startDownload onError:", error);
        if (listener != null) {
            listener.onEvent(new FetchEvent(FETCH_ERROR, FETCH_ERROR_DOWNLOAD, effectItem));
        }
    }

    /**
     * Deletes the game's unzip directory before reporting FETCH_ERROR_UNZIP, so the partly
     * unpacked files are removed.
     */
    private void onGameUnzipError(GameItem gameItem, Throwable error) throws Exception {
        error.printStackTrace();
        MLog.error(TAG, "startUnzip onError:" + error.getMessage());
        FileUtils2.deleteFile(GameDataUtils.getGameDir(gameItem.getGameBean().md5), true);

        if (listener != null) {
            listener.onEvent(new FetchEvent(FETCH_ERROR, FETCH_ERROR_UNZIP, gameItem));
        }
    }

    /**
     * Deletes the effect's unzip directory before reporting FETCH_ERROR_UNZIP.
     */
    private void onEffectUnzipError(EffectItem2 effectItem, Throwable error) throws Exception {
        error.printStackTrace();
        MLog.error(TAG, "startUnzip onError:" + error.getMessage());
        FileUtils2.deleteFile(EffectDataUtils.ensureUnzipDir(effectItem.getEffect().md5), true);

        if (listener != null) {
            listener.onEvent(new FetchEvent(FETCH_ERROR, FETCH_ERROR_UNZIP, effectItem));
        }
    }

    /**
     * Tries the unzip twice. A first IOException, or a null result, is only printed, then retried.
     * A second IOException is thrown as a RuntimeException, which in unzipEffectAsync becomes the
     * error path.
     */
    public static String unzipEffect(EffectItem2 item) {
        String unzipFile = EffectDataUtils.ensureUnzipDir(item.getEffect().md5);
        File[] files = null;
        try {
            files = FileUtil.unzip(item.zipPath, unzipFile, "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(files == null)
            try {
                files = FileUtil.unzip(item.zipPath, unzipFile, "");
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        int fileCount = files.length;
        MLog.info(TAG, "unzipFile path:" + unzipFile + " unzipFileCount:" + fileCount);
        // The stored count has to match what isEffectReady later counts. With 12 files extracted
        // and no check file yet, 13 is written. If the check file already exists, 12 is written.
        if (!new File(EffectDataUtils.getCheckJsonPath(item.getEffect().md5)).exists()) {
            fileCount++;
        } else {
            MLog.info(TAG, "Check File Exists! No Need increment");
        }
        EffectDataUtils.writeCheckFile(item.getEffect().md5, fileCount);
        return unzipFile;
    }

    /**
     * Makes a single unzip attempt. It uses the same count rule as unzipEffect: with 12 files and
     * no check file yet, 13 is written.
     */
    public static String unzipGame(GameItem item) {
        String unzipFile = GameDataUtils.getGameDir(item.getGameBean().md5);
        int fileCount = FileUtils2.unzipFiles(item.zipPath, unzipFile);

        MLog.info(TAG, "unzipFile path:" + unzipFile + " unzipFileCount:" + fileCount);
        if (!new File(GameDataUtils.getCheckFilePath(item.getGameBean().md5)).exists()) {
            fileCount++;
        } else {
            MLog.info(TAG, "Check File Exists! No Need increment");
        }
        GameDataUtils.writeCheckFileCount(item.getGameBean().md5, fileCount);
        return unzipFile;
    }


    /**
     * True only when all three checks hold, so a deleted zip makes the item not ready even if its
     * unpacked files remain. The checks short-circuit in order.
     */
    public final boolean isEffectReady(EffectItem2 item) {
        return FileUtil.isFileExist(item.zipPath)
                && EffectDataUtils.isUnzipped(item.getEffect().md5)
                && EffectDataUtils.getCheckFileCount(item.getEffect().md5)
                == EffectDataUtils.countFiles(EffectDataUtils.ensureUnzipDir(item.getEffect().md5));
    }

    /**
     * Same three checks as isEffectReady, for a game's zip, directory and check count.
     */
    public final boolean isGameReady(GameItem item) {
        return FileUtil.isFileExist(item.zipPath)
                && GameDataUtils.isGameFileExist(item.getGameBean().md5)
                && GameDataUtils.getCheckFileCount(item.getGameBean().md5)
                == GameDataUtils.countFiles(GameDataUtils.getGameDir(item.getGameBean().md5));
    }

    /**
     * Order matters: a ready item is reported with no network needed. Only then is the network
     * checked, and only then does the download start. These first three events reach the listener
     * on the caller's thread.
     */
    public void startEffectDownload(EffectItem2 item, StateListener listener) {
        this.listener = listener;

        if (isEffectReady(item)) {
            MLog.info(TAG, "startDownload fileExist:" + item);
            if (this.listener != null) {
                this.listener.onEvent(new FetchEvent(FetchMaterialZipHelper.FETCH_FILE_READY, 0, item));
            }
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            if (this.listener != null) {
                this.listener.onEvent(new FetchEvent(FetchMaterialZipHelper.FETCH_ERROR, FetchMaterialZipHelper.FETCH_ERROR_NO_NETWORK, item));
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onEvent(new FetchEvent(FetchMaterialZipHelper.FETCH_START_DOWNLOAD, 0, item));
        }
        MLog.info(TAG, "startDownload downloadEffectData");
        // Progress and errors are observed on the main thread. The Disposable is not kept, so this
        // class cannot cancel the download.
        DownloadMgr.getIns().downloadWithProgress(item.getEffect().url, EffectDataUtils.getZipPath(item.getEffect().md5)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileInfo -> onEffectDownloadProgress(item, fileInfo), error -> onEffectDownloadError(item, error));

    }

    /**
     * Same flow as startEffectDownload, but it checks the connection with
     * NetworkUtils2.isNetworkConnected() instead of an app-context availability check.
     */
    public void startGameDownload(GameItem item, StateListener listener) {
        this.listener = listener;

        if (isGameReady(item)) {
            MLog.info(TAG, "startDownload fileExist:" + item);
            if (this.listener != null) {
                this.listener.onEvent(new FetchEvent(FetchMaterialZipHelper.FETCH_FILE_READY, 0, item));
            }
            return;
        }

        if (!NetworkUtils2.isNetworkConnected()) {
            if (this.listener != null) {
                this.listener.onEvent(new FetchEvent(FetchMaterialZipHelper.FETCH_ERROR, FetchMaterialZipHelper.FETCH_ERROR_NO_NETWORK, item));
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onEvent(new FetchEvent(FetchMaterialZipHelper.FETCH_START_DOWNLOAD, 0, item));
        }
        MLog.info(TAG, "startDownload downloadGameData");
        DownloadMgr.getIns().downloadWithProgress(item.getGameBean().url, GameDataUtils.getZipPath(item.getGameBean().md5)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileInfo -> onGameDownloadProgress(item, fileInfo), error -> onGameDownloadError(item, error));

    }

    /**
     * Unzips on an io thread and handles the result on the main thread. Success sets unzipPath and
     * reports FETCH_UNZIP_COMPLETED. Failure goes to onEffectUnzipError.
     */
    public final void unzipEffectAsync(EffectItem2 item) {
        Single.just(item).subscribeOn(Schedulers.io()).map(new Function<EffectItem2, String>() {
            @Override
            public String apply(EffectItem2 effectItemResp) throws Exception {
                return unzipEffect(effectItemResp);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                MLog.info(TAG, "startUnzip path:" + path);
                item.unzipPath = path;
                if (listener != null) {
                    listener.onEvent(new FetchEvent(FETCH_UNZIP_COMPLETED, 0, item));
                }
            }

        }, error -> onEffectUnzipError(item, error));
    }


    /**
     * Same as unzipEffectAsync, for a game: success sets gameItem.unzipPath, and failure goes to
     * onGameUnzipError.
     */
    public final void unzipGameAsync(GameItem gameItem) {
        Single.just(gameItem).subscribeOn(Schedulers.io()).map(new Function<GameItem, String>() {
            @Override
            public String apply(GameItem gameItemResp) throws Exception {
                return unzipGame(gameItemResp);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                MLog.info(TAG, "startUnzip path:" + path);
                gameItem.unzipPath = path;
                if (listener != null) {
                    listener.onEvent(new FetchEvent(FETCH_UNZIP_COMPLETED, 0, gameItem));
                }
            }

        }, error -> onGameUnzipError(gameItem, error));
    }

    /**
     * Called on the main thread for download and unzip events, and on the caller's thread for
     * FETCH_FILE_READY, FETCH_START_DOWNLOAD and no-network errors.
     */
    public interface StateListener {
        void onEvent(FetchEvent event);
    }

    /**
     * Returns the same directory that unzipEffect extracts into.
     */
    public static String getEffectDirPath(EffectItem2 item) {
        return EffectDataUtils.ensureUnzipDir(item.getEffect().md5);
    }
}
