/*
 * Hands out one shared VideoInfoManager, created lazily with double-checked locking on the class,
 * and builds new VideoInfo records. Each created record gets the record snapshot directory, is
 * flagged shouldDelete, and carries the app's version name without its snapshot suffix.
 */
package com.bi.minivideo.main.camera.localvideo;

import com.bi.minivideo.data.bean.VideoInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class VideoInfoManager {
    public static VideoInfoManager instance;

    public VideoInfoManager() {
        new HashMap<>();
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test, made under the
     * lock, stops two threads that both passed the outer test from each creating an instance.
     */
    public static VideoInfoManager getInstance() {
        if (instance == null) {
            synchronized (VideoInfoManager.class) {
                if (instance == null) {
                    instance = new VideoInfoManager();
                }
            }
        }
        return instance;
    }

    public void saveVideoInfo(VideoInfo videoInfo) {
    }

    public VideoInfo createVideoInfo() {
        MLog.info("VideoInfoManager", "createVideoInfo");
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.recordSnapshotDir = VideoInfo.getRecordSnapshotDir();
        videoInfo.shouldDelete = true;
        videoInfo.yyVersion =
                VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        return videoInfo;
    }
}
