/*
 * Event message sent when an item is removed, carrying that item and the list of items. Both
 * references are stored as passed, so subscribers see the same list object.
 */
package com.bi.minivideo.main.camera.localvideo.event;

import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

public final class IVideoItemRemoveEvent implements SlyMessage {

    private List<LocalInfo> mLocalInfos;
    private LocalInfo mInfo;

    /**
     * @param info  被删除的item
     * @param localInfos  当前的item集合
     */
    public IVideoItemRemoveEvent(LocalInfo info,  List<LocalInfo> localInfos) {
        mInfo = info;
        mLocalInfos = localInfos;
    }

    public LocalInfo getInfo() {
        return mInfo;
    }

    public List<LocalInfo> getLocalInfos() {
        return mLocalInfos;
    }
}
