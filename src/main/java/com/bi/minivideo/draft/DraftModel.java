/*
 * Offers read and remove operations for drafts as DraftData. It works on top of the shared
 * LocalVideoAccessor, which it fetches lazily. Each call runs ensureService first, then reads or
 * changes the stored LocalVideo. Results pass through DraftConverter. A removal deletes the stored
 * record and the draft's directory, then posts a DraftEvent so that listeners can refresh.
 */
package com.bi.minivideo.draft;

import com.bi.basesdk.util.FileUtils2;
import com.bi.minivideo.draft.event.DraftEvent;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

import tv.athena.core.sly.Sly;

import app.login.LoginStatus;

public class DraftModel {
    public LocalVideoAccessor service;

    /**
     * Ids of zero or below are rejected before any lookup. The directory path is read before
     * removeLocalVideo because getDraft can no longer find it afterwards. A missing draft returns
     * without posting any event.
     */
    public void removeDraft(long draftId) {
        if (draftId <= 0) {
            MLog.info("DraftModel","invalid id:" + draftId);
            return;
        }
        ensureService();
        DraftData draft = getDraft(draftId);
        if (draft == null) {
            MLog.info("DraftModel","get invalid id:" + draftId);
            return;
        }
        String deleteFilePath = draft.recordPath;
        service.removeLocalVideo(draftId);
        MLog.info("DraftModel","remove delete files path：" + deleteFilePath + " local video id:" + draftId);
        // recordPath can be null when both draftDir and the record's save path are unset. In that
        // case only the stored record is removed.
        if (deleteFilePath != null) {
            FileUtils2.deletePath(deleteFilePath, true);
        }
        DraftEvent draftEvent = new DraftEvent();
        draftEvent.draftIds = new long[]{draftId};
        draftEvent.action = DraftEvent.ACTION_REMOVE_SINGLE;
        draftEvent.result = DraftEvent.RESULT_SUC;
        Sly.Companion.postMessage(draftEvent);
    }

    public List<DraftData> getDrafts() {
        ensureService();
        List<LocalVideo> videos = service.getAllLocalVideos();
        return DraftConverter.convertList(videos);
    }


    /**
     * Returns null only when the accessor has no such video. Otherwise convert always returns a
     * draft object, even a partly filled one.
     */
    public DraftData getDraft(long draftId) {
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (video == null) {
            MLog.error("DraftModel","get error no draft id:" + draftId);
            return null;
        }
        return DraftConverter.convert(video);
    }

    /**
     * The preference key is per user: uid 123 writes "KEY_IS_SHOW_DRAFT_PROMPT123".
     */
    public static void setShowPrompt(boolean isShow) {
        long uid = LoginStatus.getUid();
        MLog.info("DraftModel","setIsShowPrompt uid:" + uid + " isShow:" + isShow);
        CommonPref.instance().putBoolean("KEY_IS_SHOW_DRAFT_PROMPT" + String.valueOf(uid), isShow);
    }


    /**
     * Fetches the accessor singleton once and keeps it. Synchronization stops two threads from
     * racing on the first assignment. The "begin" line is logged on every call, even when the
     * service is already set.
     */
    public final synchronized void ensureService() {
        MLog.info("DraftModel","ensureService begin");
        if (service != null) return;
        service = LocalVideoAccessor.getInstance();
        MLog.info("DraftModel","ensureService end");
    }
}
