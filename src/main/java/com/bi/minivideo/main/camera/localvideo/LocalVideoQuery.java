/*
 * Finds local MP4 videos and delivers them to listeners through event messages, a few at a time. A
 * scan on the run thread first queries the MediaStore for MP4 rows within the duration range. It
 * then lists DCIM/Camera for MP4 files the first pass did not record, putting sets of entries on a
 * bounded blocking queue. Two QueryDispatcher threads drain that queue, read missing durations,
 * rebuild missing thumbnails, append accepted entries to the shared results list and post them on
 * the handler five at a time. The volatile working flag and the pendingBatches counter decide
 * whether the scan or the dispatcher that clears the count posts the finished event.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;

import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_onQueryLocalVideos_EventArgs;
import com.bi.minivideo.utils.RecordFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import media.ZalsaZaMediaInfo;

import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

/**
 * Meant to run on a worker thread; the scan and its dispatchers share the queue, working flag,
 * pending count and results list through this instance.
 */
public class LocalVideoQuery implements Runnable {
    /**
     * Every result and finished event from the scan or a dispatcher is posted here, so listeners
     * receive them in posting order on the handler's thread.
     */
    public Handler handler;
    public Context context;
    /**
     * Receives every accepted entry; dispatcher threads append to it before posting each group,
     * and nothing here clears it.
     */
    public List<LocalMediaInfo> results;
    @SuppressWarnings("checkstyle:WhitespaceAround")
    public String[] videoExtensions = {".mp4"};

    public Set<String> supportedExtensions = new HashSet<>();

    /**
     * Read from the dispatcher threads and the scan loop; true only between the start and end of
     * scanAll, and cleared by quit. Dispatchers keep waiting on an empty queue only while it is
     * true.
     */
    public volatile boolean working = false;

    // Batches queued by the current scan and not yet handled by a dispatcher.
    private final AtomicInteger pendingBatches = new AtomicInteger();

    /**
     * Absolute paths taken in the MediaStore pass; the DCIM/Camera pass skips these so no file is
     * reported twice.
     */
    public Set<String> scannedPaths = new HashSet<>();

    /**
     * Holds up to 128 pending sets; put blocks when it is full, so the scan waits for the
     * dispatchers to drain it.
     */
    public BlockingQueue<HashSet<LocalMediaInfo>> queue = new ArrayBlockingQueue<>(128);

    /**
     * Null until createDispatchers runs, and null again after releaseDispatchers.
     */
    public QueryDispatcher[] dispatchers;

    // maximum video duration in seconds
    public long maxDuration = 51 * 1L;

    // directories of the app's own recordings, which are left out of the scan
    public ArrayList<String> excludedDirs = new ArrayList<>();

    /**
     * Group size: the MediaStore pass hands off its set once it holds more than five entries, that
     * is at the sixth, and each posted result carries at most five.
     */
    private final static int BUFFER_SIZE = 5;

    public final static String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_MODIFIED,
    };

    public String[] thumbnailProjection = {MediaStore.Video.Thumbnails.DATA};

    /**
     * Called at the start of run so that a repeated scan reports the same files again.
     */
    public final void clearScannedPaths() {
        scannedPaths.clear();
    }

    /**
     * Called once from the constructor; shouldSkip matches each directory as a substring of a
     * file's parent path.
     */
    public final void initExcludedDirs() {
        excludedDirs.add(RecordFileUtils.getCameraStorageDir());
        String yyDir = Environment.getExternalStorageDirectory() + "/yymobile/video";
        excludedDirs.add(yyDir);
        String sodaDir = Environment.getExternalStorageDirectory() + "/soda/camera";
        excludedDirs.add(sodaDir);
    }


    /**
     * Only stores its collaborators and fills the extension set and the excluded directories; no
     * thread or scan starts here.
     */
    public LocalVideoQuery(Context context, Handler handler, List<LocalMediaInfo> results) {
        this.handler = handler;
        this.context = context;
        this.results = results;
        for (String extension : videoExtensions) {
            supportedExtensions.add(extension);
        }
        initExcludedDirs();
    }

    /**
     * Builds NUM_THREADS (two) dispatchers that share this instance's queue and handler, named by
     * index; they are not started here.
     */
    public void createDispatchers() {
        dispatchers = new QueryDispatcher[QueryDispatcher.NUM_THREADS];
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new QueryDispatcher(this, queue, handler, "QueryLocalVideoDispatcher" + i);
        }
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Clears working first so the scan loop and the dispatchers stop at their next check, then
     * cancels the dispatchers and drops queued sets. With postAnymore the finished event is posted
     * at once on the calling thread, not through the handler.
     */
    public void quit(boolean postAnymore) {

        working = false;
        releaseDispatchers();
        queue.clear();

        if (postAnymore) {
            MLog.info("VideoQueryRequestEx", "quit and post ICameraClient_onQueryLocalVideos_EventArgs");
            Sly.Companion.postMessage(new ICameraClient_onQueryLocalVideos_EventArgs(null, true));
        }

    }

    /**
     * Raises the limit from 51 to 601 seconds; run calls this before every scan, so 51 applies
     * only when scanAll is called on its own.
     */
    public final void extendMaxDuration() {
        maxDuration = 10 * 60 + 1L;
    }


    /**
     * Marks the scan as working so dispatchers keep polling while the queue is empty; if no batch
     * is pending when the scan ends, the end event is posted here, otherwise the dispatcher that
     * finishes the last batch posts it.
     */
    public final void scanAll() {
        working = true;
        // Reset before any set is queued; each queued set adds one, and each dispatcher subtracts
        // one after handling a set.
        pendingBatches.set(0);

        scanMediaStore();
        scanFileSystem();

        // Cleared before the count is read. A dispatcher that reaches zero earlier sees working
        // still true and posts nothing, so the check below posts the end instead. One that reaches
        // zero later sees it false and posts the end itself.
        working = false;
        if (pendingBatches.get() == 0) {
            handler.post(LocalVideoQuery::notifyQueryEnd);
        }
    }

    public static void notifyQueryEnd() {
        Sly.Companion.postMessage(new ICameraClient_onQueryLocalVideos_EventArgs(null, true));
    }

    /**
     * Queues a copy so the caller can keep filling its own set. That set is cleared in every case,
     * including when put is interrupted and the batch is lost; null or empty sets are neither
     * queued nor counted.
     */
    public final void offerBatch(HashSet<LocalMediaInfo> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        try {
            queue.put(new HashSet<>(videos));
            pendingBatches.incrementAndGet();
        } catch (InterruptedException e) {
            MLog.error("VideoQueryRequestEx", "scanFileByMediaStore InterruptedException= " + e.getMessage());
        } finally {
            videos.clear();
        }
    }

    // true when the scan has stopped or the file lies in one of the excluded directories
    @SuppressWarnings("checkstyle:WhitespaceAfter")
    public final boolean shouldSkip(File file) {
        // Once quit or the end of the scan clears working, every file counts as skipped.
        if (!working) {
            return true;
        }

        String path = file.getParent();
        int N = excludedDirs.size();
        for (int i = 0; i < N; i++) {
            // Substring test: a parent path that merely contains an excluded directory, such as
            // one of its subfolders, also matches.
            if (path.contains(excludedDirs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads MediaStore video rows newest first and collects existing, non-excluded files into sets
     * handed to offerBatch. Any exception ends the pass, and the finally closes the cursor.
     */
    public final void scanMediaStore() {
        MLog.info("VideoQueryRequestEx", "scanFileByMediaStore begin");
        Cursor mCursor = null;
        int mediaCount = 0;
        @SuppressWarnings("checkstyle:WhitespaceAfter")
        ContentResolver cr = context.getContentResolver();
        HashSet<LocalMediaInfo> videos = new HashSet<>();
        try {

            // Accepts MIME video/mp4 with durations from 2000 ms up to maxDuration seconds in ms;
            // with maxDuration at 601 the upper bound is 601000.
            mCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, "mime_type=? and duration>=? and duration<=?",
                    new String[]{"video/mp4", String.valueOf(2 * 1000), String.valueOf(maxDuration * 1000)},
                    "date_modified desc");

            if (mCursor != null && mCursor.moveToFirst()) {
                MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore getCount() = " + mCursor.getCount());
                do {
                    // Checked before each row so that quit stops the pass without reading the rest
                    // of the cursor.
                    if (!isWorking()) {
                        MLog.info("VideoQueryRequestEx", "scanFileByMediaStore mWorking=false");
                        break;
                    }

                    int msearchPathIdx = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    String videoSearchPath = mCursor.getString(msearchPathIdx);
                    MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore path = " + videoSearchPath);
                    // Paths of 4096 characters or more are ignored.
                    if (videoSearchPath != null && videoSearchPath.length() < 4096) {
                        File videoFile = new File(videoSearchPath);
                        if (videoFile.exists() && !shouldSkip(videoFile)) {

                            // Recorded before the entry is built so that the DCIM/Camera pass
                            // skips this file.
                            this.scannedPaths.add(videoFile.getAbsolutePath());

                            LocalMediaInfo video = new LocalMediaInfo();
                            // The same _id column is read as an int for the thumbnail lookup and
                            // as a long for the content uri.
                            int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                            long videoId = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                            Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                            MLog.debug("VideoQueryRequestEx", "video uri:" + videoUri.toString());
                            video.path = videoFile.getAbsolutePath();
                            // A failed thumbnail lookup leaves thumb unset but keeps the entry.
                            try {
                                video.thumb = getThumbnailPath(cr, id);
                            } catch (Exception e) {
                                MLog.error("VideoQueryRequestEx", "scanFileByMediaStore thumbnail error " + e.getMessage());
                            }
                            // The query guarantees at least 2000 here, so time is positive and the
                            // dispatcher does not probe the file again.
                            video.time = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            video.uri = videoUri;
                            videos.add(video);
                            mediaCount++;

                            if (videos.size() > BUFFER_SIZE) {
                                offerBatch(videos);
                            }

                            if (!isWorking()) {
                                MLog.info("VideoQueryRequestEx", "scanFileByMediaStore mWorking=false");
                                break;
                            }
                        }
                    }
                } while (mCursor.moveToNext());
                // Entries left after the last row or a break go out as a final, smaller set.
                if (!videos.isEmpty()) {
                    offerBatch(videos);
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore end mQueue.size = " + queue.size() + ", count = " + mediaCount);
    }


    @SuppressWarnings("checkstyle:WhitespaceAfter")
    public final void scanFileSystem() {
        MLog.info("VideoQueryRequestEx", "scanFileByJava begin");
        String CAMERA_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        File filePath = new File(CAMERA_PATH);
        if (filePath.exists()) {
            File[] subFileList = filePath.listFiles(new FileFilter() {
                @SuppressWarnings("checkstyle:WhitespaceAfter")
                @Override
                public boolean accept(File pathname) {
                    if (!pathname.getName().endsWith(".mp4")) {
                        return false;
                    }

                    // endsWith is case sensitive, so a name ending in upper-case .MP4 is not
                    // accepted.
                    return !scannedPaths.contains(pathname.getAbsolutePath());
                }
            });

            // listFiles returns null when the path is not a directory or cannot be read.
            if (subFileList == null) {
                return;
            }

            @SuppressWarnings("checkstyle:WhitespaceAfter")
            HashSet<LocalMediaInfo> videos = new HashSet<>();

            // These entries carry no duration or thumbnail, so the dispatcher has to read the
            // duration from the file itself; their uri is the file's.
            for (File subFile : subFileList) {
                if (!subFile.isDirectory()) {
                    LocalMediaInfo video = new LocalMediaInfo();
                    video.path = subFile.getAbsolutePath();
                    video.uri = Uri.fromFile(subFile);
                    videos.add(video);
                    MLog.info("VideoQueryRequestEx", "scanFileByJava subFile=" + video.path);
                }
            }

            if (videos.size() > 0) {
                try {
                    // Queued without a copy; put blocks while the queue is full, and an
                    // interruption only logs and drops the set.
                    queue.put(videos);
                    pendingBatches.incrementAndGet();
                } catch (InterruptedException e) {
                    MLog.error("VideoQueryRequestEx", ": getSupportVideoWide() supportVideos " + e.getMessage());
                }
            }
        }

        MLog.info("VideoQueryRequestEx", "scanFileByJava end");
    }


    /**
     * Returns null without a resolver and an empty string when no thumbnail row matches. Otherwise
     * it returns the DATA path of the last matching row.
     */
    public final String getThumbnailPath(ContentResolver cr, int id) {
        if (cr == null) {
            return null;
        }

        String thumbPath = "";
        Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbnailProjection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(id)}, null);
        try {
            while (cursor.moveToNext()) {
                int path = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                thumbPath = cursor.getString(path);
            }
        } finally {
            cursor.close();
        }

        return thumbPath;
    }


    @Override
    public void run() {
        // Order matters: clearing the paths lets files be reported again, and the longer limit
        // must be set before the MediaStore query reads maxDuration.
        clearScannedPaths();
        extendMaxDuration();
        scanAll();
    }

    /**
     * Creates and starts the dispatchers under the class-wide lock that releaseDispatchers also
     * takes, so the two never interleave, even across instances. A dispatcher whose 200 ms poll
     * finds the queue empty while working is false exits. It must therefore start during the scan
     * or within about 200 ms before scanAll sets working.
     */
    public void startDispatchers() {
        MLog.info("VideoQueryRequestEx", "startDispatcher");
        synchronized (LocalVideoQuery.class) {
            createDispatchers();
            for (int i = 0; i < dispatchers.length; i++) {
                dispatchers[i].start();
            }
        }
    }

    /**
     * Cancels and interrupts each dispatcher, then drops the array; it does nothing when
     * dispatchers is already null.
     */
    public final void releaseDispatchers() {
        MLog.info("VideoQueryRequestEx", "unInitDispatcher");
        synchronized (LocalVideoQuery.class) {
            try {
                if (dispatchers != null) {
                    for (int i = 0; i < QueryDispatcher.NUM_THREADS; i++) {
                        if (dispatchers[i] != null) {
                            dispatchers[i].cancel();
                            dispatchers[i] = null;
                        }
                    }
                    dispatchers = null;
                }
            } catch (Exception e) {
                MLog.info("VideoQueryRequestEx", "unInitDispatcher Exception= " + e.getMessage());
            }
        }
    }

    /**
     * Worker thread that takes sets from the shared queue, checks and completes each entry, and
     * posts the accepted ones on the handler.
     */
    @SuppressWarnings("checkstyle:WhitespaceAfter")
    public class QueryDispatcher extends Thread {

        public static final int NUM_THREADS = 2;
        public final BlockingQueue<HashSet<LocalMediaInfo>> queue;
        public Handler handler;
        /**
         * Set by cancel and checked between sets and between entries, so a cancelled dispatcher
         * stops without finishing its current set.
         */
        public boolean cancelled = false;
        public LocalVideoQuery owner = null;

        public QueryDispatcher(LocalVideoQuery masterThread, BlockingQueue<HashSet<LocalMediaInfo>> queue,
                        Handler handler, String name) {
            super(name);
            this.queue = queue;
            this.owner = masterThread;
            this.handler = handler;
        }

        public static void postResults(List<LocalMediaInfo> localVideos) {
            Sly.Companion.postMessage(new ICameraClient_onQueryLocalVideos_EventArgs(localVideos, false));
        }

        public static void postFinished() {
            Sly.Companion.postMessage(new ICameraClient_onQueryLocalVideos_EventArgs(null, true));
        }

        /**
         * Acts only once. The interrupt makes a waiting poll throw, so the loop ends without
         * waiting out the 200 ms.
         */
        public void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;
            this.interrupt();
        }

        @SuppressWarnings("checkstyle:WhitespaceAfter")
        public final List<LocalMediaInfo> prepareMediaInfo(HashSet<LocalMediaInfo> videos) {
            List<LocalMediaInfo> localMediaInfos = new ArrayList<>();

            for (LocalMediaInfo video : videos) {
                if (cancelled) {
                    MLog.info("VideoQueryRequestEx", "filterOutOfTimeArrangeForList quit ");
                    break;
                }

                try {
                    // Only entries without a duration, such as those from the DCIM/Camera pass,
                    // are probed through the camera core service.
                    if (video.time <= 0) {
                        ICameraCore core = Axis.Companion.getService(ICameraCore.class);
                        ZalsaZaMediaInfo mediaInfo = core.getZalsaZaMediaInfo(video.path);
                        if (mediaInfo == null) {
                            MLog.error("VideoQueryRequestEx", "getZalsaZaMediaInfo error path = " + video.path);
                            continue;
                        }

                        if (mediaInfo.getHeight() <= 0 || mediaInfo.getWidth() <= 0) {
                            continue;
                        }

                        // The duration is truncated to whole seconds before it is compared. 1.9
                        // becomes 1 and is dropped, while 601.5 becomes 601 and passes the
                        // extended limit of 601. The stored time keeps the fraction: 601500 ms.
                        int duration = (int) mediaInfo.getDuration();
                        if (duration < 2 || duration > maxDuration) {
                            continue;
                        }

                        video.time = (long) (mediaInfo.getDuration() * 1000.0);
                    }

                    // Rebuilds the thumbnail only when a path is known but its file is gone. A
                    // MINI_KIND frame is written to that same path as a JPEG at quality 100.
                    if (!FP.empty(video.thumb) && !FileUtil.isFileExist(video.thumb)) {
                        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(video.path, MediaStore.Video.Thumbnails.MINI_KIND);
                        if (videoThumb != null && !videoThumb.isRecycled()) {
                            if (!BlankUtil.isBlank(video.thumb)) {
                                FileUtil.createNewFile(video.thumb);
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(video.thumb);
                                    videoThumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                } finally {
                                    if (out != null) {
                                        out.close();
                                    }
                                }
                            }
                        }
                    }

                    // Reached only when nothing above threw, so a failed thumbnail write also
                    // drops the entry.
                    localMediaInfos.add(video);
                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx", "filterOutOfTimeArrangeForList getMediaInfo value = " + video + " error " + e.getMessage());
                }
            }

            return localMediaInfos;
        }

        /**
         * Appends the entries to results and posts them in slices of at most five. For example, 12
         * entries give the ranges 0 to 5, 5 to 10 and 10 to 12, which makes three posts. Each
         * slice is a subList view of tasks.
         */
        public final void dispatchInBatches(List<LocalMediaInfo> tasks) {

            int size = tasks.size();
            MLog.debug("VideoQueryRequestEx", "tasks.size() = %s", tasks.size());
            int start = 0;
            int end = 0;
            while (start < size) {
                end += BUFFER_SIZE;
                if (end > tasks.size()) {
                    end = tasks.size();
                }
                List<LocalMediaInfo> localVideos = tasks.subList(start, end);
                // Added on this thread before the post, so results already holds these entries
                // when listeners receive the event.
                results.addAll(localVideos);
                //post 5 items for short wait
                handler.post(() -> postResults(localVideos));
                start = end;
            }
        }

        @Override
        public void run() {
            MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run start." + this.getName());
            // Background priority keeps the probing and thumbnail work from competing with the
            // handler's thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                if (this.isInterrupted()) {
                    break;
                }
                HashSet<LocalMediaInfo> videos;
                try {
                    // The timeout lets the loop recheck working and the interrupt flag about every
                    // 200 ms instead of blocking for good.
                    videos = queue.poll(200, TimeUnit.MILLISECONDS);
                    if (videos == null && owner.isWorking()) {
                        continue;
                    }
                    if (videos == null && !owner.isWorking()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher run interrupted." + e.getMessage());
                    break;
                }

                // A cancel that arrives after a set was taken drops that set unprocessed.
                if (cancelled) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }

                try {
                    if (videos != null) {
                        List<LocalMediaInfo> localVideos = prepareMediaInfo(videos);
                        dispatchInBatches(localVideos);
                    }
                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher Unhandled exception " + e.getMessage());
                    break;
                }

                if (cancelled) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }

                // The dispatcher that finishes the last batch after the scan has stopped posts the
                // finished event, after the results of every batch.
                if (owner.pendingBatches.decrementAndGet() == 0 && !owner.isWorking()) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher dispatcher notify end");
                    handler.postDelayed(QueryDispatcher::postFinished, 0);
                    // Only this dispatcher stops here; the other exits once its next poll returns
                    // nothing while working is false.
                    break;
                }

                if (cancelled) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }
            }
            MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit." + this.getName());
        }

        @Override
        public synchronized void start() {
            if (isAlive()) {
                return;
            }
            super.start();
            this.cancelled = false;
        }
    }

}
