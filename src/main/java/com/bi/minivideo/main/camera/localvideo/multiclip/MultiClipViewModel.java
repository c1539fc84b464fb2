/*
 * Keeps the state of the local media pick and clip screens as LiveData and turns it into a draft
 * video. Picks go into selectedVideos or selectedImages and also into selectedItems.
 * convertPhotosToVideos turns the picks into clips on an io thread, then appends them to
 * localItems and clipInfos on the main thread. autoClip trims the clip ranges to the duration
 * limit, and save cuts and joins the clips with ffmpeg commands into the draft's recorded video.
 * Each ffmpeg run gets its own MediaCmdExecutor, kept in transcoders until releaseTranscoder
 * releases them.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.localvideo.SnapshotProgress;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordFileUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import tv.athena.core.axis.Axis;

/**
 * Shared state of the local media screens: the photos and videos picked in the current round
 * (selected*), the clips already taken into the clip list (localItems, each with its clip range),
 * the duration limit, and the steps that turn the picks into clips and the clips into a draft.
 */
public class MultiClipViewModel extends ViewModel {
    private static final String TAG = "MultiClipViewModel";
    /** Length of the video made from one photo, in ms. */
    private static final long PHOTO_DURATION = 3000L;

    private final MutableLiveData<ArrayList<LocalInfo>> selectedVideos = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<ArrayList<LocalInfo>> selectedImages = new MutableLiveData<>(new ArrayList<>());
    /**
     * Every pick in selection order, photos and videos together, since addSelected and
     * removeSelected change it along with the typed list.
     */
    private final MutableLiveData<ArrayList<LocalInfo>> selectedItems = new MutableLiveData<>(new ArrayList<>());
    /**
     * Clips already taken, in clip list order. clipInfos holds the clip info of each one that has
     * it, kept in step by removeLocalItem and convertPhotosToVideos.
     */
    private final MutableLiveData<ArrayList<LocalInfo>> localItems = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<ArrayList<MultiClipVideoInfo>> clipInfos = new MutableLiveData<>(new ArrayList<>());
    /**
     * The clip list followed by the current picks, recomputed by mergeItems whenever either source
     * is set.
     */
    private final MediatorLiveData<ArrayList<LocalInfo>> mergedItems = new MediatorLiveData<>();
    /**
     * Guarded by its own monitor, since runCommand adds to it on io threads while
     * releaseTranscoder may run on another thread.
     */
    private final List<MediaCmdExecutor> transcoders = new ArrayList<>();

    private boolean ready;
    private boolean locked;
    private boolean dirty;
    private long maxClipDuration = 60000L;
    /**
     * Index in localItems where the last round of picks begins, set by updatePendingIndex.
     */
    private int pendingIndex;
    /**
     * Source of pick ids, starting at 1 and rising with each addSelected. The id also names a
     * photo's converted video file.
     */
    private int nextId = 1;

    public MultiClipViewModel() {
        mergedItems.addSource(selectedItems, items -> mergedItems.setValue(mergeItems()));
        mergedItems.addSource(localItems, items -> mergedItems.setValue(mergeItems()));
    }

    private ArrayList<LocalInfo> mergeItems() {
        ArrayList<LocalInfo> all = new ArrayList<>(localItems.getValue());
        all.addAll(selectedItems.getValue());
        return all;
    }

    public MutableLiveData<ArrayList<LocalInfo>> getSelectedVideos() {
        return selectedVideos;
    }

    public MutableLiveData<ArrayList<LocalInfo>> getSelectedImages() {
        return selectedImages;
    }

    public MutableLiveData<ArrayList<LocalInfo>> getSelectedItems() {
        return selectedItems;
    }

    public MutableLiveData<ArrayList<LocalInfo>> getLocalItems() {
        return localItems;
    }

    public LiveData<ArrayList<MultiClipVideoInfo>> getClipInfos() {
        return clipInfos;
    }

    public LiveData<ArrayList<LocalInfo>> getMergedItems() {
        return mergedItems;
    }

    /**
     * Ready: the screen was opened for an MV, which takes photos only.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void addSelectedVideo(LocalInfo info) {
        addSelected(selectedVideos, info);
    }

    public void removeSelectedVideo(LocalInfo info) {
        removeSelected(selectedVideos, info);
    }

    public void addSelectedImage(LocalInfo info) {
        addSelected(selectedImages, info);
    }

    public void removeSelectedImage(LocalInfo info) {
        removeSelected(selectedImages, info);
    }

    private void addSelected(MutableLiveData<ArrayList<LocalInfo>> list, LocalInfo info) {
        // Ids are given on add only, so a pick that is removed and added again gets a new id.
        info.setId(nextId++);
        list.getValue().add(info);
        // The list was changed in place, and setting it again is what notifies observers.
        list.setValue(list.getValue());
        selectedItems.getValue().add(info);
        selectedItems.setValue(selectedItems.getValue());
    }

    private void removeSelected(MutableLiveData<ArrayList<LocalInfo>> list, LocalInfo info) {
        // List.remove drops the first element equal to info, so LocalInfo's equality decides which
        // entry goes.
        list.getValue().remove(info);
        list.setValue(list.getValue());
        selectedItems.getValue().remove(info);
        selectedItems.setValue(selectedItems.getValue());
    }

    public void clearSelections() {
        selectedVideos.setValue(new ArrayList<>());
        selectedImages.setValue(new ArrayList<>());
        selectedItems.setValue(new ArrayList<>());
    }

    /**
     * 1: photos only, 2: videos only, 3: both, 0: nothing picked.
     */
    public int getSelectionMode() {
        int mode = 0;
        if (!selectedImages.getValue().isEmpty()) {
            mode |= 1;
        }
        if (!selectedVideos.getValue().isEmpty()) {
            mode |= 2;
        }
        return mode;
    }

    /**
     * More clips can be picked while not in MV mode and under the total clip limit.
     */
    public boolean canAddMore() {
        // Example: with 3 clips, 2 picks and a total limit of 5, nothing more can be added.
        return !ready && getLocalCount() + selectedItems.getValue().size() < ClipLimitConfig.INSTANCE.getTotalLimit();
    }

    public int getLocalCount() {
        return localItems.getValue().size();
    }

    public LocalInfo getLocalItem(int index) {
        List<LocalInfo> items = localItems.getValue();
        // An out-of-range index gives null instead of an exception, which takePendingItem relies
        // on when the last round added nothing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void removeLocalItem(LocalInfo info) {
        localItems.getValue().remove(info);
        localItems.setValue(localItems.getValue());
        // The clip info is removed too, so clipInfos keeps only clips still in the list.
        if (info.getClipInfo() != null) {
            clipInfos.getValue().remove(info.getClipInfo());
            clipInfos.setValue(clipInfos.getValue());
        }
    }

    public int countImages() {
        return countType(LocalInfo.TYPE_PHOTO);
    }

    public int countVideos() {
        return countType(LocalInfo.TYPE_VIDEO);
    }

    private int countType(int type) {
        int count = 0;
        for (LocalInfo info : localItems.getValue()) {
            if (info.getType() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * New picks are appended to the clip list from here on.
     */
    public void updatePendingIndex() {
        // Must be called before the new picks are appended. With 2 clips, pendingIndex becomes 2,
        // and after three clips are added, index 2 is the first of them.
        pendingIndex = getLocalCount();
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    /**
     * The first clip of the last round of picks, which the clip screen opens on; null when that
     * round added nothing.
     */
    public LocalInfo takePendingItem() {
        return getLocalItem(pendingIndex);
    }

    public long getMaxClipDuration() {
        return maxClipDuration;
    }

    public void applyClipDuration(long maxDuration) {
        maxClipDuration = maxDuration;
    }

    public long totalClipDuration() {
        long total = 0;
        for (LocalInfo info : localItems.getValue()) {
            MultiClipVideoInfo clip = info.getClipInfo();
            // A clip counts its trimmed range and an item without one counts its full length. For
            // example, a clip from 1000 to 4000 ms adds 3000.
            total += clip != null ? clip.getClipEnd() - clip.getClipStart() : info.getDurationMs();
        }
        return total;
    }

    public boolean exceedsDuration(long limit) {
        return totalClipDuration() > limit;
    }

    /**
     * Shortens the clips, in list order, so that together they fit the duration limit.
     */
    public void autoClip() {
        // Example with a 60000 ms limit and clips of 40000 and 30000 ms: the first keeps 40000,
        // leaving 20000. The second is cut to 20000, leaving 0, and any later clip is cut to
        // length 0.
        long remaining = maxClipDuration;
        for (LocalInfo info : localItems.getValue()) {
            MultiClipVideoInfo clip = info.getClipInfo();
            // Items without clip info are skipped and do not use up the remaining time.
            if (clip == null) {
                continue;
            }
            long length = Math.min(clip.getClipEnd() - clip.getClipStart(), Math.max(remaining, 0));
            clip.setClipEnd(clip.getClipStart() + length);
            remaining -= length;
        }
        // Only clipInfos is notified, the clip infos having been changed in place.
        clipInfos.setValue(clipInfos.getValue());
    }

    /**
     * Turns the current picks into clips: each photo becomes a short video, each clip gets its
     * full range, and all are appended to the clip list. Emits progress from 0 to 100.
     */
    public Observable<Integer> convertPhotosToVideos() {
        // Copied when this method is called, not when the Observable is subscribed, so picks
        // changed later are not converted.
        final List<LocalInfo> picks = new ArrayList<>(selectedItems.getValue());
        return Observable.<Integer>create(emitter -> {
            List<LocalInfo> converted = new ArrayList<>();
            for (int i = 0; i < picks.size(); i++) {
                LocalInfo info = picks.get(i);
                if (info.getType() == LocalInfo.TYPE_PHOTO) {
                    // The pick id and the current time in ms make the file names differ between
                    // picks and between runs.
                    String output = RecordFileUtils.getCameraStorageDir() + File.separator + "photo_" + info.getId() + "_" + System.currentTimeMillis() + ".mp4";
                    // The photo is looped at 30 fps, scaled to the preview size and cut after
                    // PHOTO_DURATION / 1000f seconds, 3.0 here, into an H.264 mp4.
                    String command = String.format(Locale.US, "ffmpeg -loop 1 -i \"%s\" -r 30 -pix_fmt yuv420p -vcodec libx264 -vf 'scale=%d:%d' -t %s -y \"%s\"",
                            info.getPath(), VideoRecordConstants.getPreviewWidth(), VideoRecordConstants.getPreviewHeight(), PHOTO_DURATION / 1000f, output);
                    if (!runCommand(command)) {
                        // A failed photo stops the whole conversion, and clips converted before it
                        // are not added to the lists.
                        emitter.onError(new IllegalStateException("photo to video failed: " + info.getPath()));
                        return;
                    }
                    info.setVideoPath(output);
                    info.setDurationMs(PHOTO_DURATION);
                }
                // For a photo, the video path and duration are now those of the mp4 just made.
                MultiClipVideoInfo clip = new MultiClipVideoInfo(info.getVideoPath(), info.getDurationMs());
                clip.setId(info.getId());
                clip.setClipStart(0);
                clip.setClipEnd(info.getDurationMs());
                // The trim panel's range: the whole clip, at most one clip pattern on screen, at least 2 s kept.
                ClipVideoInfo trim = clip.getClipVideoInfo();
                trim.videoLength = (int) info.getDurationMs();
                trim.screenVideoLength = Math.min(trim.videoLength, trim.clipPattern);
                trim.clipFlag = 2000;
                info.setClipInfo(clip);
                converted.add(info);
                // Progress counts items done: with 4 picks it emits 25, 50, 75 and 100.
                emitter.onNext((i + 1) * 100 / picks.size());
            }
            // LiveData.setValue must run on the main thread, so the lists are updated through a
            // main looper handler.
            new Handler(Looper.getMainLooper()).post(() -> {
                localItems.getValue().addAll(converted);
                localItems.setValue(localItems.getValue());
                for (LocalInfo info : converted) {
                    clipInfos.getValue().add(info.getClipInfo());
                }
                clipInfos.setValue(clipInfos.getValue());
                // Completes only once the lists hold the new clips, so the subscriber sees them.
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    private boolean runCommand(String command) {
        MediaCmdExecutor executor = new MediaCmdExecutor();
        executor.executor = Executors.newSingleThreadExecutor();
        synchronized (transcoders) {
            transcoders.add(executor);
        }
        MLog.info(TAG, "runCommand " + command);
        // Runs the command through this executor, and callers take false as failure.
        return MediaCmdExecutor.runCommand(executor, command);
    }

    public void releaseTranscoder() {
        synchronized (transcoders) {
            for (MediaCmdExecutor executor : transcoders) {
                // Releases every executor runCommand has created since the last release, then
                // forgets them.
                executor.release();
            }
            transcoders.clear();
        }
    }

    public Observable<SnapshotProgress> captureSnapshots(ClipVideoInfo clipVideoInfo, String videoPath, String outputPath,
                                                         int startTime, int duration, int count) {
        // Thumbnails are a quarter of the preview size on each side, for example 180*320 for a
        // 720*1280 preview.
        return Axis.Companion.getService(ICameraCore.class).getSnapshot(clipVideoInfo, videoPath, outputPath, startTime, duration,
                count, VideoRecordConstants.getPreviewWidth() / 4, VideoRecordConstants.getPreviewHeight() / 4);
    }

    /**
     * Cuts every clip to its range, joins them into one video and stores it as the recorded video
     * of the current draft (a new draft when there is none), so the edit screen can open it.
     * Emits progress from 0 to 100.
     */
    public Observable<Integer> save() {
        // Taken when save is called, so the clips saved are those listed at that moment.
        final List<LocalInfo> clips = new ArrayList<>(localItems.getValue());
        return Observable.<Integer>create(emitter -> {
            VideoDraftModel draftModel = new VideoDraftModel();
            long draftId = CameraModel.getInstance().getDraftId();
            String name = RecordFileUtils.generateFileName();
            // A new draft is made when there is no current draft id or its record is gone, and it
            // becomes the current draft.
            if (draftId <= 0 || draftModel.getRecord(draftId) == null) {
                draftId = draftModel.createDraft();
                draftModel.updateRecordInfo(draftId, name, "", 0, 2);
                CameraModel.getInstance().setDraftId(draftId);
            }
            RecordPrivate record = draftModel.getRecord(draftId);
            String dir = draftModel.getRecordPath(draftId);
            File list = new File(dir, name + "_list.txt");
            StringBuilder listText = new StringBuilder();
            for (int i = 0; i < clips.size(); i++) {
                LocalInfo info = clips.get(i);
                MultiClipVideoInfo clip = info.getClipInfo();
                long start = clip != null ? clip.getClipStart() : 0;
                long end = clip != null ? clip.getClipEnd() : info.getDurationMs();
                String part = dir + File.separator + name + "_" + (i + 1) + ".mp4";
                // -ss before -i seeks the input. For example, a range from 1500 to 4500 ms gives
                // -ss 1.5 -t 3.0.
                String command = String.format(Locale.US, "ffmpeg -y -ss %s -t %s -i \"%s\" \"%s\"",
                        start / 1000f, (end - start) / 1000f, info.getVideoPath(), part);
                if (!runCommand(command)) {
                    emitter.onError(new IllegalStateException("clip failed: " + info.getVideoPath()));
                    return;
                }
                if (clip != null) {
                    clip.setDestPath(part);
                    clip.setClipSuccess(true);
                }
                // One "file '<path>'" line per part, the list format of ffmpeg's concat demuxer.
                listText.append("file '").append(part).append("'\n");
                // Cutting takes progress up to 80: with 4 clips it emits 20, 40, 60 and 80. The
                // join and the draft update bring it to 100.
                emitter.onNext((i + 1) * 80 / clips.size());
            }
            // An IOException from the writer is thrown out of the create callback, and RxJava
            // passes it to onError.
            try (FileWriter writer = new FileWriter(list)) {
                writer.write(listText.toString());
            }
            String output = dir + File.separator + name + ".mp4";
            // -safe 0 lets the list hold absolute paths, and -c copy joins the parts without
            // re-encoding them.
            if (!runCommand(String.format(Locale.US, "ffmpeg -y -f concat -safe 0 -i \"%s\" -c copy \"%s\"", list.getAbsolutePath(), output))) {
                emitter.onError(new IllegalStateException("concat failed: " + output));
                return;
            }
            record.mSaveVideoFileName = name;
            record.videoName = name;
            record.src = output;
            // The draft's capture duration is the sum of the clip ranges in localItems at this
            // moment.
            record.mCaptureDuration = totalClipDuration();
            record.videoType = 2;
            draftModel.updateRecord(draftId, record);
            draftModel.updateRecordStatus(draftId, 3);
            emitter.onNext(100);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
