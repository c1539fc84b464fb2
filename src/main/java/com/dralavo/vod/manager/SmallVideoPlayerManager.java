/*
 * Hands out VodPlayer instances from a small pool and counts how many callers hold each one, keyed
 * by player UID. getPlayer reuses a pooled player if one exists or creates a new one, and in both
 * cases bumps its count. returnPlayer stops a player and passes it to recyclePlayer, which lowers
 * the count and then either pools the player or releases it. A player is released only when a
 * forced recycle, or one made while the pool already holds more than one player, brings its count
 * to zero. registerCallback separately installs a storage provider and points the video cache at
 * its directory.
 */
package com.dralavo.vod.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.yy.transvod.player.PlayerOptions;
import com.yy.transvod.player.VodPlayer;

import app.log.Logger;
import app.storage.StorageDelegate;
import app.storage.StorageProvider;
import app.videocache.VideoCacheManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频播放器单例管理：通过引用计数来回收播放器
 */
public class SmallVideoPlayerManager {
    public static String TAG = "SmallVideoPlayerManager";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public volatile static SmallVideoPlayerManager instance;

    public ConcurrentLinkedQueue<VodPlayer> playerPool = null;

    /**
     * Counts keyed by getPlayerUID; entries are created at 1 and never removed by this class.
     */
    public HashMap<Integer, AtomicInteger> refCounts = new HashMap<>();

    public SmallVideoPlayerManager() {
        playerPool = new ConcurrentLinkedQueue<>();
        new Gson();
    }

    public static SmallVideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (SmallVideoPlayerManager.class) {
                if (instance == null) {
                    instance = new SmallVideoPlayerManager();
                }
            }
        }
        return instance;
    }

    public final int decreaseRef(VodPlayer player) {
        // A player that was never counted returns 0 without creating an entry, which lets
        // recyclePlayer release it.
        AtomicInteger ref = refCounts.get(player.getPlayerUID());
        if (ref == null) {
            Logger.i(TAG, "decreaseRef ref=0");
            return 0;
        }
        int ret = ref.decrementAndGet();
        Logger.i(TAG, String.format("decreaseRef ret=%d", ret));
        return ret;
    }

    /**
     * get a player
     * @param context     : context
     * @param playerOptions : playerOptions
     * @return video player
     */
    public VodPlayer getPlayer(Context context, PlayerOptions playerOptions) {
        // A pooled player is taken ahead of creating one; context and playerOptions are used only
        // when a new player is made.
        if (playerPool.size() > 0) {
            VodPlayer player = playerPool.poll();
            Logger.i(TAG, "getPlayer reuse mPlayerId=" + player.getPlayerUID());
            increaseRef(player);
            return player;
        } else {
            VodPlayer player = new VodPlayer(context, playerOptions);
            Logger.i(TAG, "getPlayer createYYPlayer mPlayerId=" + player.getPlayerUID());
            increaseRef(player);
            return player;
        }
    }

    public final void increaseRef(VodPlayer player) {
        if (player == null) {
            return;
        }
        AtomicInteger ref = refCounts.get(player.getPlayerUID());
        if (ref != null) {
            int ret = ref.incrementAndGet();
            Logger.i(TAG, String.format("increaseRef ref=%d", ret));
        } else {
            refCounts.put(player.getPlayerUID(), new AtomicInteger(1));
            Logger.i(TAG, "increaseRef ref=1");
        }
    }

    public final void recyclePlayer(VodPlayer player, boolean forceRecycle) {
        if (player == null) {
            return;
        }
        Logger.i(TAG, "recyclePlayer begin mPlayerId=" + player.getPlayerUID());
        int ret = decreaseRef(player);
        // Pooling takes priority over releasing: while the pool holds at most one player and
        // recycling is not forced, the player is queued whatever its count, so at most two stay
        // pooled this way.
        if (!forceRecycle && playerPool.size() <= 1) { // 队列中还有空位，把它加入
            Logger.i(TAG, "recyclePlayer offer mPlayerId=" + player.getPlayerUID());
            playerPool.offer(player);
        }else {// 释放它
            // Outside the pool, a player is released only when its count has dropped to exactly 0;
            // a player still referenced is left to its other holders.
            if (ret == 0) {
                Logger.i(TAG, "recyclePlayer releasePlayer mPlayerId=" + player.getPlayerUID());
                player.release();
            } else {
                Logger.i(TAG, "recyclePlayer not releasePlayer mPlayerId=" + player.getPlayerUID());
            }
        }
    }

    public void returnPlayer(VodPlayer player){
        if (player == null) {
            return;
        }
        Logger.i(TAG, String.format("returnPlayer mPlayerId=%d", player.getPlayerUID()));
        // Stopped before recycling so a pooled player is idle when getPlayer hands it out again.
        player.stop();
        recyclePlayer(player, false);
    }

    public void registerCallback(StorageProvider callback) {
        StorageDelegate storageDelegate = StorageDelegate.INSTANCE;
        storageDelegate.setDelegate(callback);

        // The cache directory is read from the delegate right after it is set, so the cache
        // follows the newly registered provider.
        VideoCacheManager.INSTANCE.setCacheDir(storageDelegate.getCacheDir());
    }
}
