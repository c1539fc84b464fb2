/*
 * Wraps one pooled VodPlayer for a video screen and turns its raw events into MomentCallback calls
 * and storage-session reports. The constructor only sets options and a default display mode.
 * createPlayer borrows a player from SmallVideoPlayerManager, registers the listener fields below
 * and applies the display mode, so it must run before attachPlayerView, play or pause. play picks
 * a source type from the URL's suffix and chooses between a fresh start, a retry from 0 and a
 * plain resume. The needRetry flag, which error, stop and pause events update, decides between the
 * last two. release undoes createPlayer and returns the player to the pool, and a later
 * createPlayer can borrow one again.
 */
package com.dralavo.vod.performer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.collection.LruCache;

import com.dralavo.vod.manager.SmallVideoPlayerManager;
import com.dralavo.vod.manager.VideoPreloader;

import com.yy.transvod.player.DataSource;
import com.yy.transvod.player.OnPlayerAVExtraInfoListener;
import com.yy.transvod.player.OnPlayerCachePositionUpdateListener;
import com.yy.transvod.player.OnPlayerErrorListener;
import com.yy.transvod.player.OnPlayerFirstVideoFrameShowListener;
import com.yy.transvod.player.OnPlayerInfoListener;
import com.yy.transvod.player.OnPlayerLoadingUpdateListener;
import com.yy.transvod.player.OnPlayerNetRequestStatusListener;
import com.yy.transvod.player.OnPlayerPlayCompletionListener;
import com.yy.transvod.player.OnPlayerPlayPositionUpdateListener;
import com.yy.transvod.player.OnPlayerQualityMonitorListener;
import com.yy.transvod.player.OnPlayerStateUpdateListener;
import com.yy.transvod.player.OnPlayerVideoPlayStatChangedListener;
import com.yy.transvod.player.PlayerOptions;
import com.yy.transvod.player.VodPlayer;
import com.yy.transvod.player.common.MixAudioExtraInfo;
import com.yy.transvod.player.common.MixVideoExtraInfo;
import com.yy.transvod.player.common.NetRequestStatusInfo;
import com.yy.transvod.player.common.VideoExtraInfo;
import com.yy.transvod.player.log.TLog;
import com.yy.transvod.preference.OnPlayerStatistics;
import com.yy.transvod.preference.Preference;

import app.videocache.MomentCallback;

import app.storage.StorageDelegate;
import app.storage.ValueProvider;

import app.image.ImageSizeUtils;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *说明：播放view
 * 用法：① 构造   ② createPlayer  ③ attachPlayerView    ④ play
 *      pause
 *      play
 *      release
 *
 *
 */
public class BasePlayerView {
    private final static String TAG = "YYPlayerPerformer";

    public Context context;
    public MomentCallback callback;
    public PlayerOptions options;
    public VodPlayer player;
    /**
     * Holds the last state code that stateListener copied from the player. Code 4, logged as
     * PLAYING, is the only value isPlaying treats as playing.
     */
    public int state = 0;//状态
    public String url;
    /**
     * Highest cache position reported so far. notifyCacheProgress raises it and clamps it to the
     * duration.
     */
    public int maxCachePosition;

    //视频展示样式
    public ValueProvider displayModeProvider = createDisplayModeProvider();

    /**
     * Type passed to the last play call; replay reuses it and maps -1 to 0 first.
     */
    public int sourceType = 0;
    /**
     * Chooses what play does for the same URL: true rebuilds the source and starts from 0, false
     * only resumes. Errors, ENDED and prepareUrl set it; pause and the PLAYING state clear it.
     */
    public boolean needRetry;
    /**
     * Starts true and is cleared by createPlayer, so release does nothing before a player exists
     * and runs only once per createPlayer.
     */
    public boolean released = true;
    /**
     * Id returned by player.start(). It keys statValues so a statistics report whose tid equals it
     * can pick up that play's first-frame cost.
     */
    public int playId = 0;
    /**
     * Maps a play id string to its first-frame cost string. It keeps at most 10 entries and evicts
     * the least recently used.
     */
    public LruCache statValues = new LruCache<String, String>(10);

    /**
     * No player exists after construction; callers must call createPlayer before play, pause or
     * attachPlayerView. The media config is pushed before any player is borrowed.
     */
    public BasePlayerView( Context context, PlayerOptions options, ValueProvider displayMode) {
        this.context = context;
        this.options = options;
        configureMediaCache();
        if (displayMode != null) {
            displayModeProvider = displayMode;
        }
    }

    @NotNull
    public final ValueProvider createDisplayModeProvider() {
        return new ValueProvider() {
            @Override
            public int getValue() {
                return 2;
            }
        };
    }


    /**
     * Returns 0 when no player has been created, which keeps the log lines in notifyFirstFrame and
     * notifyError from failing.
     */
    public final long getPlayerUid() {
        return player != null ? player.getPlayerUID() : 0;
    }

    public final void notifyVideoSize(int width, int height) {
        if (callback != null) {
            callback.onVideoWidthHeight(width, height);
        }
    }

    /**
     * Only a percent above 99 fires onBufferEnd; for integer percents that means exactly 100.
     */
    public final void notifyBufferEnd(long percent) {
        if (percent > 99) {
            if (callback != null) {
                callback.onBufferEnd();
            }
        }
    }

    /**
     * Every percent is forwarded. One below 5 also counts as the start of loading, e.g. 0 or 4,
     * and fires two callbacks. One above 99 reports load finished only when the player's URL
     * equals the stored url exactly.
     */
    public final void notifyBuffering(long percent, String url) {
        if(callback != null) {
            callback.handleBuffering(percent, url);
            if (percent < 5) {
                Logger.i(TAG, "handleBuffering onVideoLoadStart");
                callback.onVideoLoadStart();
                callback.onBufferStart();
            }
            if (percent > 99) {
                if (url != null && url.equals(this.url)) {
                    Logger.i(TAG, "handleBuffering onVideoLoadFinished");
                    callback.onVideoLoadFinished();
                }
            }
        }
    }

    /**
     * Worked example: maxCachePosition 3000, cacheTime 5000, duration 4000. The max rises to 5000,
     * then drops to 4000 because cacheTime exceeds the duration, and the callback gets (4000,
     * 4000). A smaller cacheTime such as 2000 leaves the max unchanged.
     */
    public final void notifyCacheProgress(int cacheTime) {
        if (player == null) {
            Logger.i(TAG, "handlePlayTimeChange mPlayer is null ");
            return;
        }

        // The duration is narrowed to int milliseconds, the same unit the cache time is cast to.
        int duration = (int) player.getDuration();
        if (maxCachePosition < cacheTime) {
            maxCachePosition = cacheTime;
        }
        if (cacheTime > duration) {
            maxCachePosition = duration;
        }
        if (callback != null) {
            callback.onCacheProgressUpdate(duration, maxCachePosition);
        }
    }

    public final void notifyDuration(long duration) {
        if (callback != null) {
            callback.onDuration(duration);
        }
    }

    public final void notifyFirstFrame() {
        Logger.i(TAG, "handleBuffering handleFirstFrameShow  getPlayerUID()=" +
                getPlayerUid());
        if (callback != null) {
            callback.onFirstFrameShow(-1, player != null ? player.getDuration() : 0);
        }
    }

    /**
     * Marks the session for retry so the next play of the same URL starts a fresh source from 0
     * instead of resuming. Error code 6 also drops the preloader's cache entry for the URL being
     * played, before the callback is told.
     */
    public final void notifyError(String url, int errorCode, int detailCode) {
        Logger.i(TAG, "handleOnError  mPlayerId=" + getPlayerUid());
        needRetry = true;
        if (6 == errorCode) {
            if (player != null) {
                VideoPreloader.getInstance().removeCache(player.getPlayingUrl());
            }

        }
        if (callback != null) {
            callback.onError(url, errorCode, detailCode);
        }
    }

    /**
     * Forwards a loop end only when isRealEnd accepts the position. An early stop far from the end
     * is ignored.
     */
    public final void notifyPlayEnd(long currPosition, long totalDuration) {
        if (isRealEnd(currPosition, totalDuration)) {
            Logger.i(TAG, "handlePlayEnd really end");
            if (callback != null) {
                callback.onRepeatlyPlayVideo(-1, currPosition, totalDuration);
            }
        }
    }

    public final void notifyPause() {
        needRetry = false;//暂停的时候停止重试
        if (callback != null) {
            callback.onVideoPause();
        }
    }

    /**
     * Returns before touching needRetry or the callback when no player exists. Otherwise it marks
     * a retry, so replaying the same URL after ENDED restarts from 0.
     */
    public final void notifyPlayStop() {
        if (player == null) {
            return;
        }
        //停止的时候重试
        needRetry = true;
        if (callback != null) {
            callback.onVideoStop();
        }
        if (player == null) {
            Logger.i(TAG, "handlePlayStop mPlayer is null ");
        }
    }

    /**
     * Reports the player's duration with the position and sends nothing when no player exists.
     */
    public final void notifyProgress(int playTime) {
        if (player == null) {
            Logger.i(TAG, "handlePlayTimeChange mPlayer is null ");
            return;
        }

        int duration = (int) player.getDuration();
        if (callback != null) {
            callback.onProgressUpdate(duration, playTime);
        }
    }

    public final void notifyPlayStart() {
        needRetry = false;//开始的时候明确不会重试
        if (callback != null) {
            callback.onVideoPlayStart();
        }
    }

    public final void notifyResume() {
        if (callback != null) {
            callback.onVideoResume();
        }

    }

    public boolean isPlaying() {
        return state == 4;
    }

    /**
     * Acts only in state 4. A pause during loading or ready does nothing, and onVideoPause is not
     * sent then.
     */
    public void pause() {
        if (player != null && isPlaying()) {
            player.pause();
            notifyPause();
        }
    }

    /**
     * Worked examples of the type choice: "a.mp4" gives vodType 1, playType 1, not live. "b.m3u8"
     * gives 5 and 0. "c.flv" or any URL containing "live" gives 3, 2 and live. An empty
     * host-swapped URL stops the player and returns, leaving url and sourceType as they were. The
     * player must already exist.
     */
    public void play(String videoUrl, int type) {
        String newUrl = ImageSizeUtils.swapHost(videoUrl);
        if (TextUtils.isEmpty(newUrl)) {
            player.stop();
            return;
        }
        //不同的url对应不同的type
        int vodType = 1;
        int playType = 1;
        boolean isLive = false;
        // The live check runs first, so a URL containing "live" that also ends in .m3u8 is treated
        // as live.
        if (videoUrl.endsWith(".flv") || videoUrl.contains("live")) {
            vodType = 3;
            playType = 2;
            isLive = true;
        } else if (videoUrl.endsWith(".m3u8")) {
            vodType = 5;
            playType = 0;
        } else {
            playType = 1;
        }
        // The source is built from the URL as given; the host-swapped form is used only for
        // comparison, the retry callback and the preloader.
        DataSource source = new DataSource(videoUrl, type, vodType, playType, isLive, true);
        // The same-URL check matches the stored url against the new URL as given or its
        // host-swapped form.
        // When a retry is pending it rebuilds the source and restarts from 0. Otherwise it only
        // resumes, and does nothing if the player is already in PLAYING.
        if (newUrl.equals(url) || videoUrl.equals(url)) {//相同url走这里
            if (needRetry) {//需要重试走这里
                player.setDataSource(source);
                // Loops are raised here for playback, while createPlayer sets them to 0.
                player.setNumberOfLoops(1000);
                player.seekTo(0);
                playId = player.start();
                TLog.info(this, "wws stat id" + playId);
                if (callback != null) {
                    callback.onErrorRetry(newUrl);
                }
            } else {
                if (!isPlaying()) {
                    player.resume();
                }
            }
        } else {//url不同走这里
            //播放下一个视频，先进行一次stop
            player.stop();
            // stop runs before the new source is set so the previous video ends before the new one
            // starts.
            player.setDataSource(source);
            player.setNumberOfLoops(1000);
            player.seekTo(0);
            playId = player.start();
            TLog.info(this, "wws stat id" + playId);
            // Tells the preloader which URL is now current, in its host-swapped form.
            VideoPreloader.getInstance().setCurrentUrl(newUrl);
        }
        sourceType = type;
        // Stores the URL as given, not swapped. That is why the same-URL check above compares both
        // forms.
        url = videoUrl;

    }

    /**
     * Does nothing without a player or a stored url. Otherwise it goes through play's same-URL
     * branch, which resumes, or restarts from 0 when a retry is pending.
     */
    public void replay() {
        if (player != null && !TextUtils.isEmpty(url)) {
            if (-1 == sourceType) {
                sourceType = 0;
            }
            play(url, sourceType);
        }
    }

    /**
     * Stores the host-swapped URL and marks a retry. A later play of this URL then takes the
     * same-URL branch and starts a fresh source from 0 instead of calling resume.
     */
    public void prepareUrl(String videoUrl) {
        needRetry = true;
        url = ImageSizeUtils.swapHost(videoUrl);
    }

    /**
     * A static call on Preference with two media-config entries. It runs in the constructor,
     * before any player is borrowed.
     */
    public void configureMediaCache() {
        HashMap<String, String> options = new HashMap<>();
        options.put("MC_MIN_JIT_BUF_GATE", "2000");
        options.put("MC_MAX_JIT_BUF_GATE", "8000");
        Preference.setMediaConfig(options);
    }

    /**
     * A different previous callback, including a change to null, gets onVideoStop before it is
     * replaced. Setting the same callback again sends nothing.
     */
    public void setCallback(MomentCallback callback) {
        if (this.callback != null && callback != this.callback) {
            this.callback.onVideoStop();
        }
        this.callback = callback;
    }

    public void setVolume(int enable) {
        if (player != null) {
            player.setVolume(enable);
        }
    }

    /**
     * Does nothing if the player view is already a child of parentView. Otherwise it is first
     * removed from any old parent, because Android rejects adding a view that still has a parent.
     * The player must exist.
     */
    public void attachPlayerView(ViewGroup parentView, ViewGroup.LayoutParams layoutParams) {
        if (player.getPlayerView() != null && player.getPlayerView() instanceof View) {
            View playerView = (View) player.getPlayerView();
            int index = parentView.indexOfChild(playerView);
            if (index < 0) {
                ViewParent oldParent = playerView.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(playerView);
                }
                parentView.addView(playerView, layoutParams);
            }
        }
    }

    /**
     * Removes the player view from whatever ViewGroup holds it; the view stays with the player.
     */
    public void detachPlayerView() {
        if (player.getPlayerView() != null && player.getPlayerView() instanceof View) {
            View playerView = (View) player.getPlayerView();
            ViewParent parent = playerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(playerView);
            }
        }
    }


    /**
     * Recreates the executor if release shut it down. It borrows a player from the pool and wires
     * every listener field to it. It sets loops to 0 until play raises them, applies the display
     * mode read now, and arms release.
     */
    public VodPlayer createPlayer() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        player = SmallVideoPlayerManager.getInstance().getPlayer(context, options);
        player.setOnPlayerStateUpdateListener(stateListener);
        player.setOnPlayerLoadingUpdateListener(loadingListener);
        player.setOnPlayerPlayPositionUpdateListener(playPositionListener);
        player.setOnPlayerCachePositionUpdateListener(cacheListener);
        player.setOnPlayerInfoListener(infoListener);
        player.setOnPlayerPlayCompletionListener(completionListener);
        player.setOnPlayerFirstVideoFrameShowListener(firstFrameListener);
        // Extra-info events are delivered on this instance's single-thread executor, not the
        // player's own thread.
        player.setOnPlayerAVExtraInfoListener(executor, extraInfoListener);
        player.setOnPlayerNetRequestStatusListener(netRequestListener);
        player.setOnPlayerQualityMonitorListener(qualityListener);
        player.setOnPlayerVideoPlayStatChangedListener(playStatListener);
        player.setOnPlayerErrorListener(errorListener);
        // The statistics callback is set through Preference, not on the player.
        Preference.setStatisticsCallback(statisticsListener);
        player.setNumberOfLoops(0);
        player.setDisplayMode(displayModeProvider.getValue());
        released = false;
        return player;
    }

    /**
     * Sets the player's listeners to null so that events from a pooled player that is later reused
     * do not reach this instance.
     */
    public final void clearListeners() {
        if (player == null) {
            return;
        }
        player.setOnPlayerStateUpdateListener(null);
        player.setOnPlayerLoadingUpdateListener(null);
        player.setOnPlayerPlayPositionUpdateListener(null);
        player.setOnPlayerCachePositionUpdateListener(null);
        player.setOnPlayerInfoListener(null);
        player.setOnPlayerPlayCompletionListener(null);
        player.setOnPlayerFirstVideoFrameShowListener(null);
        player.setOnPlayerAVExtraInfoListener(executor, null);
        player.setOnPlayerNetRequestStatusListener(null);
        player.setOnPlayerQualityMonitorListener(null);
        player.setOnPlayerVideoPlayStatChangedListener(null);
        player.setOnPlayerErrorListener(null);
    }

    /**
     * The order matters: the view is detached before the player goes back to the pool so another
     * owner does not find it still in this layout. The listeners and callback are dropped so later
     * events cannot reach this object. The executor is shut down last, and the next createPlayer
     * rebuilds it.
     */
    public void release() {
        if (!released && player != null) {
            detachPlayerView();
            clearListeners();
            callback = null;
            SmallVideoPlayerManager.getInstance().returnPlayer(player);
            executor.shutdown();
            released = true;
        }
    }

    public String getUrl() {
        return url;
    }

    //剩余时长小于阈值（按总时长分档）时视为真正播放结束
    public final boolean isRealEnd(long lastPlayPosition, long duration) {
        long delta = duration - lastPlayPosition;
        long limit = duration > 60 * 1000 ? 10 * 1000 : (duration > 10 * 1000 ? 5000 : 500);
        return delta < limit;
    }

    /**
     * A full completion forwards the raw position and duration to the callback. A single loop goes
     * through notifyPlayEnd, which filters it with isRealEnd.
     */
    public OnPlayerPlayCompletionListener completionListener = new OnPlayerPlayCompletionListener() {


        @Override
        public void onPlayerPlayCompletion(VodPlayer vodPlayer) {
            TLog.info(TAG, "wws play completion");
            if (callback != null) {
                callback.onPlayerPlayCompletion(vodPlayer.getCurrentPosition(), vodPlayer.getDuration());
            }
        }

        @Override
        public void onPlayerPlayCompletionOneLoop(VodPlayer vodPlayer) {
            TLog.info(TAG, "wws play completionOneLoop");
            notifyPlayEnd(vodPlayer.getCurrentPosition(), vodPlayer.getDuration());
        }
    };

    /**
     * Each update reaches both methods in order. At 100 the callback first gets handleBuffering
     * and possibly onVideoLoadFinished, then onBufferEnd.
     */
    public OnPlayerLoadingUpdateListener loadingListener = new OnPlayerLoadingUpdateListener() {
        @Override
        public void onLoadingUpdate(VodPlayer sender, int percent) {
            TLog.info(TAG, "wws loading percent = " + percent);
            notifyBuffering(percent, sender.getPlayingUrl());
            notifyBufferEnd(percent);
        }
    };

    /**
     * Cache positions are narrowed to int before notifyCacheProgress clamps them.
     */
    public OnPlayerCachePositionUpdateListener cacheListener = new OnPlayerCachePositionUpdateListener() {
        @Override
        public void onPlayerCachePositionUpdate(VodPlayer sender, long time) {
            TLog.info(TAG, "wws cache time() = " + time);
            notifyCacheProgress((int) time);
        }

        @Override
        public void onPlayerCacheWriteToDiskCompleted(VodPlayer sender, String cacheFile) {
            TLog.info(TAG, "wws cache written to disk " + cacheFile);
        }
    };

    public OnPlayerErrorListener errorListener = new OnPlayerErrorListener() {

        @Override
        public void onPlayerError(VodPlayer vodPlayer, String url, int errorCode, int extraInfo) {
            TLog.info(TAG, "player error, stop the play session");
            notifyError(url, errorCode, extraInfo);
        }
    };


    /**
     * Records the first-frame cost under the latest playId so statisticsListener can attach it to
     * a report whose tid matches.
     */
    public OnPlayerFirstVideoFrameShowListener firstFrameListener = new OnPlayerFirstVideoFrameShowListener() {
        @Override
        public void onPlayerFirstVideoFrameShow(VodPlayer sender, int width, int height, int duration) {
            TLog.info(TAG, "wws first frame show, width=" + width + " height=" + height + " costMs=" + duration);
            statValues.put(String.valueOf(playId), String.valueOf(duration));
            notifyFirstFrame();
        }
    };

    public OnPlayerInfoListener infoListener = new OnPlayerInfoListener() {
        @Override
        public void onPlayerInfo(VodPlayer sender, int key, long value) {
            //3：媒体流时长，直播时值为0x7FFFFFFF；2：文件大小，单位byte
            if (key == 3) {
                // Because the live value is skipped, onDuration is sent only for finite streams,
                // and it reports the player's getDuration rather than this value.
                if (value != 0x7FFFFFFF) {
                    notifyDuration(sender.getDuration());
                }
            }
            if (key == 2) {
                if (callback != null) {
                    // The byte count is shown in units of 1024*1024 with one decimal: 5242880
                    // becomes "[totalSize:5.0M]".
                    callback.onMetaInfoShow(String.format("[totalSize:%.1fM]", value / 1024f / 1024f));
                }
            }
        }

        @Override
        public void onPlayerVideoSizeUpdate(VodPlayer vodPlayer, int width, int height) {
            TLog.info("[transvod]", "onPlayerVideoSizeUpdate, width=" + width + " height=" + height);
            notifyVideoSize(width, height);
        }
    };

    /**
     * Used only to space out the position log lines; the progress callback does not read it.
     */
    public long lastPlayPosition = 0;

    public OnPlayerPlayPositionUpdateListener playPositionListener = new OnPlayerPlayPositionUpdateListener() {
        @Override
        public void onPlayerPlayPositionUpdate(VodPlayer sender, long position) {
            // Logs the first position and then only after a jump of more than 5000 ms. With last
            // 1000, position 6500 (5500 apart) logs and updates; 5900 does not. Progress is
            // forwarded every time regardless.
            if (lastPlayPosition == 0 || Math.abs(lastPlayPosition - position) > 5000) {
                TLog.info(TAG, "wws play time() = " + position);
                lastPlayPosition = position;
            }
            notifyProgress((int) position);
        }
    };

    /**
     * Every change first reports the player's URL, position and duration to the storage session if
     * one exists. The switch then mirrors the code into state. READY fires resume, PLAYING clears
     * the retry flag through notifyPlayStart, and ENDED sets it through notifyPlayStop. A code
     * outside 0 to 7 leaves state unchanged.
     */
    public OnPlayerStateUpdateListener stateListener = new OnPlayerStateUpdateListener() {
        @Override
        public void onPlayerStateUpdate(VodPlayer sender, int newState, int oldState) {
            StorageDelegate storage = StorageDelegate.INSTANCE;
            if (storage.getSession() != null) {
                storage.getSession().onProgress(sender.getPlayingUrl(), (int) sender.getCurrentPosition(), (int) sender.getDuration());
            }

            switch (newState) {
                case 0:
                    TLog.info(TAG, "wws state UNKNOW");
                    state = 0;
                    break;
                case 1:
                    TLog.info(TAG, "wws state IDLE");
                    state = 1;
                    break;
                case 2:
                    TLog.info(TAG, "wws state READY");
                    state = 2;
                    notifyResume();
                    break;
                case 3:
                    TLog.info(TAG, "wws state LOADING");
                    state = 3;
                    break;
                case 4:
                    TLog.info(TAG, "wws state PLAYING");
                    state = 4;
                    notifyPlayStart();
                    break;
                case 5:
                    TLog.info(TAG, "wws state PAUSED");
                    state = 5;
                    break;
                case 6:
                    TLog.info(TAG, "wws state ENDED");
                    state = 6;
                    notifyPlayStop();
                    break;
                case 7:
                    TLog.info(TAG, "wws state INVALID");
                    state = 7;
                    break;

            }
        }
    };


    /**
     * Looks up the first-frame cost stored under this tid. An unknown tid gives an empty string,
     * and the playing URL is empty when no player exists. Nothing is sent when there is no storage
     * session.
     */
    public OnPlayerStatistics statisticsListener = new OnPlayerStatistics() {
        @Override
        public void onStatistics(int tid, int code, String info) {
            TLog.info("[stat test]", info);

            StorageDelegate storage = StorageDelegate.INSTANCE;
            if (storage.getSession() != null) {

                String playingUrl = "";
                if (player != null) {
                    playingUrl = player.getPlayingUrl();
                }
                Object firstFrameObj = statValues.get(String.valueOf(tid));
                if (firstFrameObj == null) {
                    firstFrameObj = "";
                }

                storage.getSession().onPlayStatistics(playingUrl, info, firstFrameObj.toString());
            }

        }
    };

    /**
     * Runs on the executor. It only logs list sizes and entries, and the two original-data
     * callbacks do nothing.
     */
    public OnPlayerAVExtraInfoListener extraInfoListener = new OnPlayerAVExtraInfoListener() {
        @Override
        public void onDSEMixAudioExtraInfoV1(VodPlayer vodPlayer, ArrayList<MixAudioExtraInfo> audioExtraInfo) {
            TLog.info("transvod", "onDSEMixAudioExtraInfoaudioExtraInfo.size = " + audioExtraInfo.size());
        }

        @Override
        public void onSEIAudioExtraInfoV0(VodPlayer player, ArrayList<Long> uids) {
            TLog.info("transvod", "onSEIAudioExtraInfoV0uids.size = " + uids.size());
        }

        @Override
        public void onSEIAudioOriginalData(VodPlayer player, byte[] data, int streamType) {

        }


        @Override
        public void onSEIMixVideoExtraInfoV1(VodPlayer player, ArrayList<MixVideoExtraInfo> videoExtraInfo) {
            TLog.info("transvod", "onSEIMixVideoExtraInfo begin. size = " + videoExtraInfo.size());
            for (MixVideoExtraInfo info : videoExtraInfo) {
                TLog.info("transvod", info.toString());
            }
        }

        @Override
        public void onSEIVideoExtraInfoV0(VodPlayer player, ArrayList<byte[]> dataList) {
            TLog.info("transvod", "onSEIVideoExtraInfoV0dataList.size = " + dataList.size());
        }

        @Override
        public void onSEIVideoOriginalData(VodPlayer player, byte[] data, int streamType) {

        }

        @Override
        public void onSEIVideoExtraInfoV1(VodPlayer player, ArrayList<VideoExtraInfo> extraInfo) {
            for (VideoExtraInfo info : extraInfo) {
                TLog.info("transvod video sei", info.toString());
            }
        }


    };
    /**
     * Logs the URL, response code and server IP of each network request; nothing else reads it.
     */
    public OnPlayerNetRequestStatusListener netRequestListener = new OnPlayerNetRequestStatusListener() {
        @Override
        public void onPlayerNetRequestStatus(VodPlayer vodPlayer, int respCode, NetRequestStatusInfo netRequestStatusinfo) {
            TLog.info("transvod", "=========OnPlayerNetRequestStatusListener url=" + netRequestStatusinfo.mUrl + " status=" + respCode + netRequestStatusinfo.mServerIp);
        }
    };
    /**
     * Every quality callback only writes a log line; no state or callback is affected.
     */
    public OnPlayerQualityMonitorListener qualityListener = new OnPlayerQualityMonitorListener() {
        @Override
        public void onPlayerAudioStalls(VodPlayer vodPlayer, boolean stalled, int reason) {
            TLog.info("hello", "wws 111 audioStalls ");
        }

        @Override
        public void onPlayerDecodeBitrate(VodPlayer vodPlayer, int videoBitrate, int audioBitrate) {
            TLog.info("hello", "wws 111 videobitrate " + videoBitrate + " audio " + audioBitrate);
        }

        @Override
        public void onPlayerDecodeFps(VodPlayer vodPlayer, float fps) {
            TLog.info("hello", "wws 111 decodfps " + fps);
        }

        @Override
        public void onPlayerDecodeOuputSize(VodPlayer vodPlayer, int width, int height) {
            TLog.info("hello", "wws 111 w " + width + " h" + height);
        }

        @Override
        public void onPlayerDecodeType(VodPlayer vodPlayer, int type) {
            TLog.info("hello", "wws 111 decodType " + type);
        }

        @Override
        public void onPlayerReceiveToRenderDelay(VodPlayer vodPlayer, int delay) {
            TLog.info("hello", "wws 111 delay  " + delay);
        }

        @Override
        public void onPlayerRenderFramerate(VodPlayer vodPlayer, int framerate) {
            TLog.info("hello", "wws 111 framerate " + framerate);
        }

        @Override
        public void onPlayerVideoStalls(VodPlayer vodPlayer, boolean stalled, int reason) {
            TLog.info("hello", "wws 111 videoStall " + stalled);
        }
    };
    /**
     * Only logs; the paused flag does not change state or needRetry.
     */
    public OnPlayerVideoPlayStatChangedListener playStatListener = new OnPlayerVideoPlayStatChangedListener() {
        @Override
        public void onPlayerVideoPlayPaused(boolean paused) {
            TLog.info("hello", "wws 111 video paused");
        }
    };


    /**
     * This single thread delivers the extra-info callbacks registered in createPlayer. It is
     * created with the instance, shut down by release, and recreated by the next createPlayer.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
}
