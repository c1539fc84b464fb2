/*
 * Keeps a short queue of upcoming videos downloading ahead of playback, fetching each only up to a
 * share of its length before moving to the next. prefetch cancels the old queue, filters the new
 * list and caps it at five tasks, gives each task a target fraction through assignPlaybackSpeeds,
 * and then starts one or two downloads. Under the pendingTasks lock, the downloader's progress,
 * completion and error listeners drop a task once it reaches its fraction, finishes or fails. They
 * then call startNextDownload to keep the queue moving. initDownloader must run before any
 * download can start, because every downloader call is skipped while downloader is null.
 */
package com.dralavo.vod.manager;

import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.transvod.downloader.MediaDownloader;
import com.yy.transvod.downloader.MediaDownloaderOptions;
import com.yy.transvod.downloader.OnDownloaderCompletionListener;
import com.yy.transvod.downloader.OnDownloaderErrorListener;
import com.yy.transvod.downloader.OnDownloaderProgressUpdateListener;
import com.yy.transvod.downloader.OnDownloaderSpeedUpdateListener;
import com.yy.transvod.downloader.OnDownloaderVideoInfoListener;
import com.yy.transvod.player.DataSource;
import com.yy.transvod.player.log.TLog;

import app.storage.StorageDelegate;
import app.videocache.VideoCacheManager;
import app.log.Logger;
import network.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @Desc 视频预加载
 */
public class VideoPreloader {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile VideoPreloader instance;
    public String cacheKey = "";
    public MediaDownloader downloader = null;
    /**
     * Set by startDownload and cleared by cancelAll or by an empty queue. The completion, error
     * and progress listeners return early while it is false, so their callbacks after cancelAll
     * change nothing.
     */
    public boolean downloading = false;
    public boolean fastStart = false;      //是否打开快速启动
    /**
     * URL of the video now playing. prefetch skips it, stopDownloadMedia never stops it, and the
     * completion and progress listeners ignore its callbacks.
     */
    public String currentUrl = null;       //当前URL

    public OnDownloaderVideoInfoListener videoInfoListener = new OnDownloaderVideoInfoListener() {

        @Override
        public void onDownloaderVideoSize(MediaDownloader mediaDownloader, String url, long size) {
            TLog.info(this, "wws download size" + size);
        }
    };

    public OnDownloaderCompletionListener completionListener = new OnDownloaderCompletionListener() {

        @Override
        public void onDownloaderCompletion(MediaDownloader mediaDownloader, final String url) {
            TLog.info(this, "wws download completion" + url);
            synchronized (pendingTasks) {
                // A finished download of the playing video, or one that arrives after cancelAll,
                // needs no queue work.
                if (url.equals(currentUrl) || !downloading) {
                    return;
                }
                VodMediaInfo task = findTaskByUrl(url);
                if (task != null) {
                    // Completion is handled like reaching the target: the task is stopped and
                    // stored muted in cachedTasks so later prefetch calls skip it, and then the
                    // next task starts.
                    stopDownloadMedia(url);
                    pendingTasks.remove(task);
                    task.setMuted(true);
                    cachedTasks.put(task.getUrl(), task);
                    startNextDownload();
                }
            }
        }
    };

    public OnDownloaderErrorListener errorListener = new OnDownloaderErrorListener() {

        @Override
        public void onDownloaderError(MediaDownloader mediaDownloader, String url, int errorType,
                int extraData) {
            TLog.info(this, "wws download error");
            synchronized (pendingTasks) {
                if (!downloading) {
                    return;
                }
                VodMediaInfo task = findTaskByUrl(url);
                if (task != null) {
                    // A failed task leaves the queue without entering cachedTasks, so a later
                    // prefetch that lists the same URL queues it again.
                    pendingTasks.remove(task);
                    stopDownloadMedia(url);
                    startNextDownload();
                }
            }
        }
    };

    public OnDownloaderProgressUpdateListener progressListener = new OnDownloaderProgressUpdateListener() {
        @Override
        public void onDownloaderProgressUpdate(MediaDownloader mediaDownloader, String url,
                int current, int total) {
            synchronized (pendingTasks) {
                if (url == null || url.equals(currentUrl) || !downloading) {
                    return;
                }
                VodMediaInfo task = findTaskByUrl(url);
                // Float division gives a real fraction, where int division would turn 30/100 into
                // 0. Example: total 1000, current 250 and target 0.25 give 0.25 >= 0.25, so the
                // task counts as preloaded and its download stops.
                if (task != null && current / (float) total >= task.getProgress()) {
                    task.setMuted(true);
                    cachedTasks.put(task.getUrl(), task);
                    pendingTasks.remove(task);
                    stopDownloadMedia(url);
                    startNextDownload();
                }
            }
        }
    };

    public OnDownloaderSpeedUpdateListener speedListener = new OnDownloaderSpeedUpdateListener() {

        @Override
        public void onDownloaderSpeedUpdate(MediaDownloader mediaDownloader, String url,
                int costTime, int speedKbps) {
            TLog.info(this, "wws download speed  " + speedKbps + "  costTime " + costTime);
        }
    };

    /**
     * Maps each URL to a task that reached its preload target and was marked muted; prefetch uses
     * it to skip videos already fetched far enough.
     */
    public final HashMap<String, VodMediaInfo> cachedTasks = new HashMap<>();
    /**
     * Ordered queue of tasks still to preload. Its monitor is the lock shared by prefetch,
     * cancelAll and the three queue-changing listeners, and startNextDownload is only called while
     * that lock is held.
     */
    public final LinkedList<VodMediaInfo> pendingTasks = new LinkedList<>();

    public VideoPreloader() {
        // The key is fixed here, so the cache subdirectory name stays the same for this instance
        // unless cacheKey is emptied.
        cacheKey = getCacheKey();
    }

    /**
     * 获取VideoPrepare单例对象
     */
    public static VideoPreloader getInstance() {
        if (instance == null) {
            synchronized (VideoPreloader.class) {
                if (instance == null) {
                    instance = new VideoPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * 获取Cache目录
     *
     * @return cache目录，如果目录创建失败，则返回""空字符串
     */
    public final String createCacheDir() {
        try {
            File cacheDir = new File(VideoCacheManager.INSTANCE.getCacheDirectory(), getCacheKey());
            // An existing directory is reused, and mkdirs runs only when it is missing; if
            // creation fails, the method returns the empty string.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                /* Failed, can't continue */
                Logger.warn("VideoPrepare",
                        "Can't create video cache dir " + cacheDir);
                return "";
            }
            return cacheDir.getAbsolutePath() + "/";
        } catch (Exception e) {
            Logger.error("VideoPrepare", "Set log dir error", e);
            return "";
        }
    }

    public final VodMediaInfo findTaskByUrl(String url) {
        // Scans only pendingTasks and returns the first task whose URL matches. Tasks already
        // moved to cachedTasks are not found, so late callbacks for them do nothing.
        if (!TextUtils.isEmpty(url) && pendingTasks != null && pendingTasks.size() > 0) {
            for (VodMediaInfo task : pendingTasks) {
                if (task != null) {
                    String u = task.getUrl();
                    if (!TextUtils.isEmpty(u) && u.equals(url)) {
                        return task;
                    }
                }
            }
        }
        return null;
    }

    // 将任务的下载模式转换为DataSource的模式值
    public final int getDownloadMode(VodMediaInfo task) {
        int mode = 0;
        if (task == null) {
            return mode;
        }
        // Mode 1 maps to 0, 2 to 1 and 4 to 2. Any other value, such as 3, falls through the
        // switch and stays 0, the same result as a null task.
        switch (task.getMode()) {
            case 1:
                mode = 0;
                break;
            case 2:
                mode = 1;
                break;
            case 4:
                mode = 2;
                break;
        }
        return mode;
    }

    public String getCacheKey() {
        if (TextUtils.isEmpty(cacheKey)) {
            // The current time in milliseconds becomes the key, so a new instance normally gets a
            // fresh cache subdirectory.
            cacheKey = String.valueOf(System.currentTimeMillis());
        }
        return cacheKey;
    }

    /**
     * Builds the downloader once, and later calls do nothing. Until it runs, startDownload,
     * stopDownloadMedia, removeCache and release have no effect.
     */
    public void initDownloader() {
        if (downloader == null) {
            String cacheDir = createCacheDir();
            final MediaDownloaderOptions options = new MediaDownloaderOptions();
            options.mApplicationContext = RuntimeContext.getContext();
            // When the directory could not be made, createCacheDir's empty string is passed on
            // unchanged.
            options.mCacheDir = cacheDir;
            downloader = new MediaDownloader(options);
            downloader.setOnDownloaderVideoInfoListener(videoInfoListener);
            downloader.setOnDownloaderCompletionListener(completionListener);
            downloader.setOnDownloadErrorListener(errorListener);
            downloader.setOnDownloadSpeedListener(speedListener);
            downloader.setOnDownloadProgressListener(progressListener);

            Logger.info("VideoPrepare", "cacheDir=" + cacheDir);
        }
    }

    /**
     * prefetch goes ahead only when the storage delegate reports that storage is available.
     */
    public final boolean isPrepareNeeded() {
        boolean needPrepare = StorageDelegate.INSTANCE.isAvailable();
        Logger.info("VideoPrepare", "needPrepare:" + needPrepare);
        return needPrepare;
    }

    /**
     * 预加载列表中的视频
     */
    public void prefetch(List<VodMediaInfo> list) {
        if (!isPrepareNeeded()) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(RuntimeContext.getContext())) {
            return;
        }
        // Stops and empties the previous queue and clears downloading first, so callbacks from the
        // old batch are ignored until startDownload sets the flag again.
        cancelAll();
        synchronized (pendingTasks) {
            List<VodMediaInfo> addTasks = new ArrayList<>();
            List<String> urlList = new ArrayList<>();
            for (VodMediaInfo task : list) {
                if (task == null || TextUtils.isEmpty(task.getUrl())) {
                    continue;
                }
                String url = task.getUrl();
                if (TextUtils.isEmpty(url) || url.equals(currentUrl)) {
                    continue;
                }
                // Skips videos already preloaded to their target, and skips repeats within this
                // list, where the first occurrence wins.
                if ((cachedTasks.get(url) != null && cachedTasks.get(url).isMuted()) || urlList
                        .contains(url)) {
                    continue;
                }
                urlList.add(url);
                addTasks.add(task);
            }
            urlList.clear();
            // At most five tasks are kept: with eight eligible videos, only the first five are
            // queued.
            final List<VodMediaInfo> subTasks = addTasks
                    .subList(0, Math.min(addTasks.size(), 5));
            pendingTasks.addAll(0, subTasks);
            // Targets depend on queue position, so they are assigned only after the new tasks sit
            // at the front.
            assignPlaybackSpeeds(pendingTasks);
            int count = 2;
            if (fastStart) {
                count = 1;
            }
            // Two downloads start together, or one under fast start. If fewer tasks are queued
            // than that count, all queued tasks start here.
            if (pendingTasks.size() > 0) {
                for (VodMediaInfo task : pendingTasks.subList(0, Math.min(count, pendingTasks.size()))) {
                    if (!TextUtils.isEmpty(task.getUrl())) {
                        startDownload(task);
                    }
                }
            }
        }
    }

    /**
     * Starts the first unfinished pending task that is not already running. When the queue is
     * empty, downloading is cleared so late callbacks are ignored.
     */
    public final void startNextDownload() {
        if (!downloading) {
            return;
        }
        if (pendingTasks != null && pendingTasks.size() > 0) {
            // The leading unfinished tasks still running in parallel are skipped.
            int skip = fastStart ? 0 : 1;
            for (VodMediaInfo task : pendingTasks) {
                // Without fast start, skip-- <= 0 lets the first unmuted task pass. With skip 1,
                // task A gives 1 <= 0, which is false, and skip becomes 0; task B then gives 0 <=
                // 0 and starts.
                if (task != null && !task.isMuted() && skip-- <= 0) {
                    startDownload(task);
                    return;
                }
            }
        } else {
            downloading = false;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (downloader != null) {
            downloader.release();
        }
    }

    /**
     * 移出缓存 及视频
     *
     * @param url
     */
    public void removeCache(String url) {
        if (downloader != null) {
            downloader.removeCache(new DataSource(url));
        }
    }

    /**
     * Sets for each task the fraction of its duration() to download before it counts as preloaded.
     * The result depends on fastStart and, under fast start, on the task's position in the list.
     */
    public final void assignPlaybackSpeeds(List<VodMediaInfo> tasks) {
        int count = tasks.size();
        int duration;
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                VodMediaInfo task = tasks.get(i);
                if (task != null) {
                    duration = task.duration();
                    if (fastStart) {
                        // Under fast start, positions cycle every three. Position 0 targets 2
                        // units of duration, position 1 targets 5, and position 2 the whole video.
                        // A duration of 10 at position 1 gives 5/10 = 0.5, and a duration too
                        // short for its share gets 1.
                        switch (i % 3) {
                            case 0:
                                if (duration > 2) {
                                    task.setProgress(2 / (float) duration);
                                    break;
                                }
                                task.setProgress(1f);
                                break;
                            case 1:
                                if (duration > 5) {
                                    task.setProgress(5 / (float) duration);
                                    break;
                                }
                                task.setProgress(1f);
                                break;
                            default:
                                task.setProgress(1f);
                                break;
                        }
                    } else if (duration > 15) {
                        task.setProgress(5 / (float) duration);
                    } else if (duration > 10) {
                        task.setProgress(3 / (float) duration);
                    } else if (duration > 5) {
                        task.setProgress(2 / (float) duration);
                    } else {
                        task.setProgress(0.5f);
                    }
                }
            }
        }
    }

    /**
     * 设置当前播放的URL
     *
     * @param url1
     */
    public void setCurrentUrl(String url1) {
        // currentUrl is replaced before the old URL is stopped, because stopDownloadMedia refuses
        // to stop the current one. A null previous URL makes the stop a no-op.
        if (url1 != null && !url1.equals(currentUrl)) {
            String url0 = currentUrl;
            currentUrl = url1;
            stopDownloadMedia(url0);
        }
    }

    //设置是否打开快速启动
    public void setFastStart(boolean open) {
        fastStart = open;
    }

    public final void startDownload(VodMediaInfo task) {
        if (downloader != null) {
            // downloading becomes true only when a downloader exists, so without initDownloader
            // the listeners stay inactive.
            downloading = true;
            int mode = VideoPreloader.this.getDownloadMode(task);
            downloader.startDownloadMedia(new DataSource(task.getUrl(), mode));
        }
    }

    public void cancelAll() {
        // Cleared before the lock is taken, so callbacks waiting on the lock see false and return
        // once they get it.
        downloading = false;
        synchronized (pendingTasks) {
            for (VodMediaInfo task : pendingTasks) {
                if (task != null && !TextUtils.isEmpty(task.getUrl())) {
                    stopDownloadMedia(task.getUrl());
                }
            }
            pendingTasks.clear();
        }
    }

    public final void stopDownloadMedia(String url) {
        // Empty URLs and the playing URL are never stopped, which keeps current playback running
        // even if that URL was once queued.
        if (downloader != null && !TextUtils.isEmpty(url) && !url.equals(currentUrl)) {
            downloader.stopDownloadMedia(new DataSource(url));
        }
    }

    public void onVideoStart(String url) {
    }

    public void onVideoStop(String url) {
    }
}
