/*
 * Trims recorded segments from the end of a recording, one action per segment. prepare removes or
 * moves this segment's end in RecordModel's clip break-time stack. For a partial cut it also
 * shortens the segment's length in the audio and video data managers and writes the kept start to
 * a temporary file; undo reverses those steps. A partial action's execute then swaps in the
 * temporary file, deletes the snapshots chosen in prepare and lowers the model's capture time,
 * while a whole action does all its work in prepare.
 */
package com.bi.minivideo.main.camera.record.clip;

import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.zalsaza.api.process.VideoFileUtil;
import com.zalsaza.datamanager.AudioDataManager;
import com.zalsaza.datamanager.VideoDataManager;
import com.zalsaza.mediarecord.MediaBase;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class ClipAction {

    public final RecordModel recordModel;
    /**
     * A 1-based segment number: the data managers index the segment as breakPointIndex - 1,
     * mBreakPointTimes holds its end time at breakPointIndex, and its file and snapshot names
     * carry the number itself.
     */
    public final int breakPointIndex;
    public final long duration;

    public ClipAction(RecordModel recordModel, int index, int duration) {
        this.recordModel = recordModel;
        this.breakPointIndex = index;
        this.duration = duration;
    }

    public void prepare() {

    }

    public abstract void execute();

    public void undo() {

    }


    public static final class WholeClipAction extends ClipAction {

        public WholeClipAction(RecordModel model, int breakPointIndex, int duration) {
            super(model, breakPointIndex, duration);
        }

        @Override
        public void prepare() {
            // Pops the top entry, which is this segment's end because buildClipActions prepares
            // actions from the last segment backwards.
            recordModel.mClipBreakPointTimes.pop();
        }

        @Override
        public void execute() {
        }
    }

    public static final class PartialClipAction extends ClipAction {
        public final String outputPath;
        public final String clipTempPath;
        public final List<File> clipFiles = new ArrayList<>();
        public final long clipDuration;

        public PartialClipAction(RecordModel model, int breakPointIndex, int duration, long clipDuration) {
            super(model, breakPointIndex, duration);
            this.clipDuration = clipDuration;
            outputPath = recordModel.mSaveVideoPath + File.separator +
                    recordModel.mSaveVideoFileName + "_" + breakPointIndex + ".mp4";
            clipTempPath = outputPath + ".clip";
        }

        @Override
        public void undo() {
            clipFiles.clear();

            FileUtil.delete(clipTempPath);
            // undo puts back the segment duration of each manager and the clipped break time that
            // prepare changed.
            int index = breakPointIndex - 1;
            VideoDataManager.getInstance().updateSegmentDuration(index, duration);
            AudioDataManager.getInstance().updateSegmentDuration(index, duration);

            int pop = recordModel.mClipBreakPointTimes.pop();
            // Adds the cut back onto the top entry, reversing the subtraction made in prepare.
            recordModel.mClipBreakPointTimes.push((int) (pop + clipDuration));
        }

        @Override
        public void execute() {
            MLog.info("ClipAction","execute mRecordModel.mCaptureDuration =" + recordModel.mCaptureDuration + " ; clip =" + clipDuration + "; index =" + breakPointIndex + ";duration ="+duration);
            for (File file : clipFiles) {
                FileUtil.delete(file);
            }
            clipFiles.clear();

            // The old segment file is deleted so the temporary copy can be renamed to its path.
            FileUtil.delete(outputPath);
            FileUtil.rename(new File(clipTempPath), outputPath);

            recordModel.mCaptureDuration -= clipDuration;
            recordModel.mLastTime = recordModel.mCaptureDuration;
            recordModel.mAudioLastTime = recordModel.mCaptureDuration;

            // After the cut, this segment ends where the whole recording now ends.
            recordModel.mBreakPointTimes.set(breakPointIndex, (int) recordModel.mCaptureDuration);

            // The size check keeps index breakPointIndex - 1 in range before this segment's shadow
            // picture entry is emptied.
            if (recordModel.mShadowPicturePaths.size()>=breakPointIndex) {
                recordModel.mShadowPicturePaths.set(breakPointIndex - 1, "");
            }

            VideoDataManager.getInstance().reload();
            AudioDataManager.getInstance().reload();
        }

        @Override
        public void prepare() {
            String snapshotPath = recordModel.mSaveVideoPath
                    + File.separator + "screenShot";
            File shots = new File(snapshotPath);
            File[] children = shots.listFiles((file, name) -> name.startsWith(String.valueOf(breakPointIndex)) && name.endsWith(".jpg"));
            Arrays.sort(children);

            // Example: 10 snapshots, duration 4000 and clipDuration 1000 give (int)(10 * 0.75) =
            // 7, so the snapshots at positions 8 and 9 in name order are queued for execute to
            // delete.
            int deletedSnapshots = (int) ((children.length) * (1.f - clipDuration * 1.f / duration));
            for (int i = deletedSnapshots + 1; i < children.length; i++) {
                clipFiles.add(children[i]);
            }

            int index = breakPointIndex - 1;
            VideoDataManager.getInstance().updateSegmentDuration(index, duration - clipDuration);
            AudioDataManager.getInstance().updateSegmentDuration(index, duration - clipDuration);

            VideoFileUtil.deleteFile(clipTempPath);
            // The kept start of the segment is cut into the temp file that execute puts in the segment's place.
            new MediaBase().executeCmd(String.format(Locale.US, "ffmpeg -y -i \"%s\" -ss 0 -t %s -f mp4 \"%s\"",
                    outputPath, (duration - clipDuration) / 1000f, clipTempPath));

            // Whole actions prepared before this one have already popped the later ends, so the
            // top entry is this segment's end, and it moves back by the cut.
            int pop = recordModel.mClipBreakPointTimes.pop();
            recordModel.mClipBreakPointTimes.push((int) (pop - clipDuration));
        }
    }
}
