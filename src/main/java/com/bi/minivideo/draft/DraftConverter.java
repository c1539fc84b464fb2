/*
 * Builds the flat DraftData that the draft pages show from a stored LocalVideo. It reads the
 * video's own fields and its record and expose targets. convertList maps a whole list through
 * convert. convert gets its two paths from getDraftDir and getVideoPath, and each of those falls
 * back to the recording's save directory.
 */
package com.bi.minivideo.draft;

import android.text.TextUtils;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿信息转换
 */
class DraftConverter {

    public DraftConverter() {
    }

    /**
     * Never throws. Any exception is logged and the draft is returned with the fields set so far,
     * and the rest keep their defaults. For example, a null record target leaves everything after
     * status unset except recordPath. A null video yields an all-default draft.
     */
    public static DraftData convert(LocalVideo video) {
        DraftData draft = new DraftData();
        try {
            draft.draftId = video.id;
            draft.stage = video.stage;
            draft.status = video.status;
            draft.recordPath = getDraftDir(video);
            draft.coverUrl = video.record.getTarget().mCoverPath;  // 手机本地母版的地址
            draft.segments = video.record.getTarget().mBreakPoints;
            draft.lastModify = video.modify;
            draft.dpi = video.expose.getTarget().upDpi;
            draft.ref = video.ref;
            draft.videoPath = getVideoPath(video);  // 手机本地视频的地址
            draft.videoType = video.record.getTarget().videoType;
            draft.videoName = video.record.getTarget().videoName;
            draft.uploadWay = video.uploadWay;
        } catch (Exception e) {
            MLog.error("DraftDataConverter", "convertDraft error:" + video + ", cause:" + e);
        }
        return draft;
    }

    /**
     * Returns a new list in the same order as the input, with one entry per video. A null or empty
     * input yields an empty list rather than null. Each element goes through convert, so a video
     * that fails part-way still adds a partly filled draft.
     */
    public static List<DraftData> convertList(List<LocalVideo> videos) {
        List<DraftData> draftList = new ArrayList<>();
        if (FP.empty(videos)) {
            return draftList;
        }
        for (LocalVideo video : videos) {
            draftList.add(convert(video));
        }
        return draftList;
    }

    /**
     * Stage 16 with status 1 is what the test page labels as recording stage, start state. A draft
     * in that state has no finished source yet, so the path comes from its save directory.
     * File.list gives no fixed order, so "first" means whichever entry the file system lists
     * first. Every other draft returns the record's src.
     */
    public static String getVideoPath(LocalVideo video) {
        if (video.stage == 16 && video.status == 1) {
            // 录制中的草稿取保存目录下的第一个文件
            String saveVideoPath = video.record.getTarget().mSaveVideoPath;
            if (FP.empty(saveVideoPath)) {
                return "";
            }
            // list() returns null when the path is not a readable directory. FP.empty handles both
            // that and an empty directory by returning "".
            String[] videoPaths = new File(saveVideoPath).list();
            if (FP.empty(videoPaths)) {
                return "";
            }
            return saveVideoPath + File.separator + videoPaths[0];

        } else {
            return video.record.getTarget().src;
        }
    }

    // 此处表示草稿所在的目录
    public static String getDraftDir(LocalVideo video) {
        String videoDraftDir = video.draftDir;
        if (TextUtils.isEmpty(videoDraftDir)) {
            // draftDir 为空时取录制保存目录
            RecordPrivate recordPrivate = video.record.getTarget();
            if (recordPrivate != null) {
                videoDraftDir = recordPrivate.mSaveVideoPath;
            } else {
                videoDraftDir = "";
            }
        }
        return videoDraftDir;
    }
}
