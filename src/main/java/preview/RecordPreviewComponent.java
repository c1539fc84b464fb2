package preview;

import android.os.Bundle;
import android.view.View;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview button of the record screen. A tap joins the recorded segments into a preview file
 * (CameraModel posts the result with isPreview set); once RecordProcessComponent gets that result it
 * calls showMergedPreview, which opens the preview-and-trim dialog on the joined file.
 */
public class RecordPreviewComponent extends RecordComponent {
    private static final String TAG = "RecordPreviewComponent";
    public View previewBtn;
    public String previewVideoPath;

    @Override
    public String getComponentName() {
        return TAG;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        previewBtn = view.findViewById(R.id.record_preview_btn);
        previewBtn.setOnClickListener(v -> mergeForPreview());
        previewBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Segments restored from a draft: the preview is offered again.
     */
    public void onBreakPointsRestored() {
        resumePreview();
    }

    /**
     * Shows the button again when there is something recorded to preview.
     */
    public void resumePreview() {
        if (previewBtn == null) {
            return;
        }
        if (recordModel.mBreakPoints > 0) {
            previewBtn.setVisibility(View.VISIBLE);
            setPreviewClickable(true);
        }
    }

    public void hidePreview() {
        if (previewBtn != null) {
            previewBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void setPreviewClickable(boolean clickable) {
        if (previewBtn != null) {
            previewBtn.setClickable(clickable);
        }
    }

    /**
     * An effect's script may forbid the preview while it runs.
     */
    public void setPreviewEnabled(boolean enabled) {
        if (previewBtn != null) {
            previewBtn.setEnabled(enabled);
            previewBtn.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }

    public void mergeForPreview() {
        if (recordModel.mBreakPoints <= 0) {
            return;
        }
        setPreviewClickable(false);
        ArrayList<String> videoFileNames = new ArrayList<>();
        for (int i = 1; i <= recordModel.mBreakPoints; i++) {
            videoFileNames.add(recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + i + ".mp4");
        }
        previewVideoPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_preview.mp4";
        MLog.info(TAG, "mergeForPreview segments=" + videoFileNames.size() + " output=" + previewVideoPath);
        RecordProcessComponent processComponent = (RecordProcessComponent) manager.getComponent("RecordProcessComponent");
        if (processComponent != null) {
            processComponent.showLoadingDialog();
        }
        CameraModel.getInstance().concatVideo(activity, videoFileNames, previewVideoPath, null, true);
    }

    /**
     * Opens the preview-and-trim dialog on the file joined by mergeForPreview.
     */
    public void showMergedPreview() {
        setPreviewClickable(true);
        if (previewVideoPath == null || activity == null || activity.isFinishing()) {
            return;
        }
        VideoPreviewInRecord dialog = new VideoPreviewInRecord();
        dialog.recordModel = recordModel;
        dialog.componentManager = manager;
        Bundle arguments = new Bundle();
        arguments.putString("data_video_path", previewVideoPath);
        arguments.putString("data_background_path", recordModel.mMusicPath);
        arguments.putInt("data_music_start_time", recordModel.mMusicStartTime);
        arguments.putFloat("data_music_rate", 1.0f);
        arguments.putFloat("data_video_rate", 1.0f);
        arguments.putParcelableArrayList("data_audio_list", recordModel.mMagicAudioList);
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }
}
