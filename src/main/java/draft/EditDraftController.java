package draft;

import android.content.Intent;

import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.log.MLog;

/**
 * The draft that the edit screen works on: which draft it is, its recorded video and its edit
 * settings (EditPrivate), which the panels change and this controller writes back to the draft
 * database.
 */
public class EditDraftController implements EditDraftControllerApi {
    private static final String TAG = "EditDraftController";

    private final VideoDraftModel draftModel = new VideoDraftModel();
    private long draftId = -1;
    private EditPrivate editPrivate;
    private boolean dirty;
    private boolean filterChanged;
    private boolean transitionEnd;

    /**
     * Takes the draft from the KEY_DATA_DRAF_ID extra, else the one the record or local-video
     * screen left in CameraModel. Returns 1 when the draft and its edit settings were found, else 0.
     */
    public int readIntent(Intent intent) {
        long id = intent == null ? -1 : intent.getLongExtra("KEY_DATA_DRAF_ID", -1);
        if (id <= 0) {
            id = CameraModel.getInstance().getDraftId();
        }
        draftId = id;
        editPrivate = draftModel.getEdit(draftId);
        MLog.info(TAG, "readIntent draftId=" + draftId + " edit=" + (editPrivate != null));
        return editPrivate != null ? 1 : 0;
    }

    public long getDraftId() {
        return draftId;
    }

    /**
     * The draft row got a new id: follow it and reload its edit settings.
     */
    public void onDraftChanged(long newDraftId) {
        draftId = newDraftId;
        editPrivate = draftModel.getEdit(draftId);
    }

    @Override
    public EditPrivate getEditPrivate() {
        return editPrivate;
    }

    public VideoDraftModel getDraftModel() {
        return draftModel;
    }

    /**
     * Status of the draft row (LocalVideo.status), or -1 when the draft is missing.
     */
    public int getDraftState() {
        LocalVideo video = draftModel.getLocalVideo(draftId);
        return video == null ? -1 : video.status;
    }

    public String getVideoSaveName() {
        RecordPrivate record = draftModel.getRecord(draftId);
        return record == null ? null : record.videoName;
    }

    public String getDraftDir() {
        return draftModel.getRecordPath(draftId);
    }

    /**
     * The joined recording, or the imported clip, that the edit screen plays.
     */
    public String getVideoPath() {
        RecordPrivate record = draftModel.getRecord(draftId);
        return record == null ? "" : record.src;
    }

    public String getCoverDir(long id) {
        return draftModel.getRecordCoverPath(id);
    }

    /**
     * Writes the edit settings to the draft when they changed, or always when forced.
     */
    public void saveEditDraft(boolean force) {
        if (editPrivate == null || (!force && !dirty)) {
            return;
        }
        draftModel.updateEdit(draftId, editPrivate);
        dirty = false;
    }

    /**
     * A panel changed the edit settings: they are written to the draft at once.
     */
    public void markDirty(boolean changed) {
        dirty = changed;
        if (changed) {
            saveEditDraft(false);
        }
    }

    public void setFilterChanged(boolean changed) {
        filterChanged = changed;
        if (changed) {
            markDirty(true);
        }
    }

    public void setTransitionEnd(boolean end) {
        transitionEnd = end;
    }
}
