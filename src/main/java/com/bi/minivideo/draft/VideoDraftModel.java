/*
 * Writes draft state through the shared LocalVideoAccessor as recording and editing move forward.
 * Each method calls ensureService, then loads the LocalVideo by id. The update methods change it
 * and save it back with updateLocalVideo. Record and edit updates stamp the same current time on
 * the sub-record and on the video's modify field, so both stay in step. The create and remove
 * methods post a DraftEvent once the store has changed.
 */
package com.bi.minivideo.draft;

import com.bi.basesdk.http.CountryUtils;
import com.bi.basesdk.util.FileUtils2;
import com.bi.minivideo.draft.event.DraftEvent;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordFileUtils;
import com.yy.mobile.util.log.MLog;

import tv.athena.core.sly.Sly;

/**
 * service is filled lazily by ensureService; call that before using it directly.
 */
public class VideoDraftModel {
    public LocalVideoAccessor service;

    /**
     * The id returned is the stored video's id, which other methods in this class take as draftId.
     */
    public long createDraft() {
        ensureService();
        LocalVideo video = service.createLocalVideo();
        DraftEvent draftEvent = new DraftEvent();
        draftEvent.draftIds = new long[]{video.id};
        draftEvent.action = DraftEvent.ACTION_CREATE;
        draftEvent.result = DraftEvent.RESULT_SUC;
        Sly.Companion.postMessage(draftEvent);
        return video.id;
    }

    /**
     * 录制数据变更时，更新数据
     */
    public void updateRecord(long draftId, RecordPrivate record) {
        if (null == record) {
            return;
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video) {
            MLog.error("VideoDraftModel","updateRecord error no draft id:" + draftId);
            return;
        }
        if (record.owner == null || !record.owner.equals(video.owner)) {
            record.owner = video.owner;
        }
        video.record.setTarget(record);
        video.modify = video.record.getTarget().modify = System.currentTimeMillis();
        service.updateLocalVideo(video);
    }


    /**
     * 录制制数据变更时，更新数据及Status
     */
    public void updateRecordStatus(long draftId, int status) {
        if (draftId <= 0) {
            return;
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video) {
            MLog.error("VideoDraftModel","updateRecordState error no draft id:" + draftId);
            return;
        }
        MLog.info("VideoDraftModel","updateDraftStatus:Record! Draft:%s Stage: %s->%s Status: %s->%s",
                draftId, video.stage, 16, video.status, status);
        video.stage = 16;
        video.status = status;
        RecordPrivate recordPrivate = video.record.getTarget();
        long now = System.currentTimeMillis();
        if (recordPrivate != null) {
            recordPrivate.modify = now;
        }
        video.modify = now;
        service.updateLocalVideo(video);
    }


    /**
     * Works like updateRecord but for the edit target. The owner is made to match the video's, and
     * both modify times receive one timestamp.
     */
    public void updateEdit(long draftId, EditPrivate edit) {
        if (null == edit) {
            return;
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video) {
            MLog.error("VideoDraftModel","updateEdit error no draft id:" + draftId);
            return;
        }
        if (edit.owner == null || !edit.owner.equals(video.owner)) {
            edit.owner = video.owner;
        }
        video.edit.setTarget(edit);
        video.modify = video.edit.getTarget().modify = System.currentTimeMillis();
        service.updateLocalVideo(video);
    }


    /**
     * Unlike updateRecordStatus, this gives up when no edit target exists, so stage 32 is set only
     * on drafts that already hold edit data. The edit's new modify time is copied to the video.
     */
    public void updateEditStatus(long draftId, int status) {
        if (draftId <= 0) {
            return;
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video || null == video.edit.getTarget()) {
            MLog.error("VideoDraftModel","updateEditState error no draft id:" + draftId);
            return;
        }
        MLog.info("VideoDraftModel","updateDraftStatus:Edit! Draft:%s Stage: %s->%s Status: %s->%s",
                draftId, video.stage, 32, video.status, status);
        video.stage = 32;
        video.status = status;
        EditPrivate editPrivate = video.edit.getTarget();
        editPrivate.modify = System.currentTimeMillis();
        video.modify = editPrivate.modify;
        service.updateLocalVideo(video);
    }

    /**
     * Reads the directory through DraftConverter before removing the record, because the video
     * cannot be loaded afterwards. A DraftEvent is posted only after the deletion.
     */
    public void removeDraft(long draftId) {
        if (draftId <= 0) {
            MLog.info("VideoDraftModel","invalid id:" + draftId);
            return;
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel","get error no draft id:" + draftId);
            return;
        }
        DraftData draft = DraftConverter.convert(video);
        String deleteFilePath = draft.recordPath;
        service.removeLocalVideo(draftId);
        MLog.info("VideoDraftModel","remove delete files path：" + deleteFilePath + " local video id:" + draftId);
        FileUtils2.deletePath(deleteFilePath, true);
        DraftEvent draftEvent = new DraftEvent();
        draftEvent.draftIds = new long[]{draftId};
        draftEvent.action = DraftEvent.ACTION_REMOVE_SINGLE;
        draftEvent.result = DraftEvent.RESULT_SUC;
        Sly.Companion.postMessage(draftEvent);
    }

    /**
     * Returns null for ids of zero or below or for a missing draft. It can also return null when
     * the draft has no record target.
     */
    public RecordPrivate getRecord(long draftId) {
        if (draftId <= 0) {
            MLog.error("VideoDraftModel","getRecord invalid id:" + draftId);
            return null;
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel","getRecord error no draft id:" + draftId);
            return null;
        }
        return video.record.getTarget();
    }

    /**
     * Unlike getRecord, this does no id check: a non-positive id is passed straight to the
     * accessor, and a miss is logged and returns null.
     */
    public EditPrivate getEdit(long draftId) {
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel","getEdit error no draft id:" + draftId);
            return null;
        }
        return video.edit.getTarget();
    }

    public ExposePrivate getExpose(long draftId) {
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel","getEdit error no draft id:" + draftId);
            return null;
        }
        return video.expose.getTarget();
    }


    public LocalVideo getLocalVideo(long draftId) {
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel","getLocalVideo error no draft id:" + draftId);
            return null;
        }
        return video;
    }

    /**
     * Same lazy singleton fetch as DraftModel.ensureService, without its logging.
     */
    public final synchronized void ensureService() {
        if (service != null) return;
        service = LocalVideoAccessor.getInstance();
    }

    /**
     * Gives the draft a fresh camera cache directory and stores it in both draftDir and the
     * record's mSaveVideoPath. getDraftDir and getVideoPath then resolve to the same place. It
     * expects the record target to exist, and it overwrites any earlier directory without deleting
     * it.
     */
    public void updateRecordInfo(long draftId, String videoName, String extendParam, int resourceType, int videoType) {
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video) {
            MLog.error("VideoDraftModel","updateRecord error no draft id:" + draftId);
            return;
        }
        video.draftDir = RecordFileUtils.createCameraCacheDir();
        // Stamps a local draft id from the current time in milliseconds.
        video.videoLocalDraftId = System.currentTimeMillis();
        video.version = CountryUtils.getVersionName();
        RecordPrivate record = video.record.getTarget();
        record.width = VideoRecordConstants.getPreviewHeight();
        record.height = VideoRecordConstants.getPreviewWidth();
        record.videoName = videoName;
        record.extendInfo = extendParam;
        record.resourceType = resourceType;
        record.videoType = videoType;
        record.mSaveVideoPath = video.draftDir;
        service.updateLocalVideo(video);
    }

    /**
     * A missing draft counts as empty. Otherwise a draft is empty only at stage 16 with status 0,
     * meaning recording has started but no status change has happened since.
     */
    public boolean isEmptyDraft(long draftId) {
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video) {
            MLog.error("VideoDraftModel","isEmptyDraft error no draft id:" + draftId);
            return true;
        }
        return video.stage == 16 && video.status == 0;
    }

    /**
     * Returns draftDir as stored, with none of getDraftDir's fallback to the save path. It gives
     * "" for bad ids and missing drafts, and may give null or "" when no directory was set.
     */
    public String getRecordPath(long draftId) {
        if (draftId <= 0) {
            MLog.error("VideoDraftModel","getRecordPath id:" + draftId);
            return "";
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video) {
            MLog.error("VideoDraftModel","getRecordPath error no draft id:" + draftId);
            return "";
        }
        String recordPath = video.draftDir;
        MLog.info("VideoDraftModel","getRecordPath path:" + recordPath);
        return recordPath;
    }


    /**
     * Derives the screenshot directory from the draft's draftDir through RecordFileUtils. It gives
     * "" for non-positive ids and missing drafts.
     */
    public String getRecordCoverPath(long draftId) {
        if (draftId <= 0) {
            MLog.error("VideoDraftModel","getRecordCoverPath id:" + draftId);
            return "";
        }
        ensureService();
        LocalVideo video = service.getLocalVideo(draftId);
        if (null == video) {
            MLog.error("VideoDraftModel","getRecordCoverPath error no draft id:" + draftId);
            return "";
        }
        String recordPath = RecordFileUtils.createScreenShotDir(video.draftDir);
        MLog.info("VideoDraftModel","getRecordCoverPath path:" + recordPath);
        return recordPath;
    }
}
