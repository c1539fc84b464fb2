/*
 * Event message passing a batch of queried local media to subscribers, with a flag saying whether
 * the query has finished. The list reference is kept as given.
 */
package com.bi.minivideo.main.camera.localvideo.event;

import com.bi.minivideo.camera.LocalMediaInfo;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 *
 * 这部分是对icameraclient对应方法的参数定义
 *
 */
public final class ICameraClient_onQueryLocalVideos_EventArgs implements SlyMessage {

    private List<LocalMediaInfo> mLocalMediaInfos;
    /**
     * Final and set once, while the list field is not final.
     */
    private final boolean mIsEnd;

    public ICameraClient_onQueryLocalVideos_EventArgs(List<LocalMediaInfo> localMediaInfos, boolean isEnd) {
        mIsEnd = isEnd;
        mLocalMediaInfos = localMediaInfos;
    }

    public List<LocalMediaInfo> getLocalMediaInfos() {
        return mLocalMediaInfos;
    }

    public boolean getIsEnd() {
        return mIsEnd;
    }
}
