/*
 * Copies recent status videos from a fixed folder on external storage into the app's own cache
 * directory, and tracks each one in a Room table with its cover image, metadata and new, deleted
 * and downloaded flags. The constructor builds the database and starts a background sync. The sync
 * removes cached videos that have no recent live row, copies in new source files, makes JPEG
 * covers, inserts rows and then posts StatusVideoChangeEvent. Each public method returns a cold
 * Observable that does its DAO and file work only when subscribed: it clears flags, deletes the
 * cached copy, copies a video out to the gallery, or builds FeedItems for display. All paths share
 * the cache directory, the DAO and the WEEK_DURATION window.
 */
package com.ai.fly.video;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import app.moment.FeedItem;

import com.ai.fly.event.AllNewFlagClearedEvent;
import com.ai.fly.event.StatusVideoChangeEvent;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.utils.VideoInfoHelper;
import com.ai.fly.utils.VideoMediaInfo;
import com.ai.fly.video.db.StatusVideoDatabase;
import com.ai.fly.video.db.StatusVideoRecord;
import com.ai.fly.video.db.VideoStatusDao;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import app.log.Logger;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import tv.athena.annotation.ServiceRegister;
import tv.athena.util.RuntimeInfo;

/**
 * The binder creates instances through the no-arg constructor, and every public method reads and
 * writes the same DAO and cache directory.
 */
@Keep
@ServiceRegister(serviceInterface = StatusVideoService.class)
public class StatusVideoService {
    /**
     * 七天的时间间隔（毫秒）
     */
    private static final long WEEK_DURATION = 7 * 24 * 3600 * 1000L;

    private static final String TAG = "StatusVideoService";

    /**
     * 数据表对应的操作类
     */
    private VideoStatusDao mVideoStatusDao;

    /**
     * Building the database does not open it; Room opens it on the first DAO query, so the 1-to-2
     * migration and its per-file video probing run on whichever thread issues that query, not
     * here.
     */
    public StatusVideoService() {
        // TODO 没有做多级迁移管理，后续手工扩展
        StatusVideoDatabase database =
                Room.databaseBuilder(RuntimeInfo.getAppContext(), StatusVideoDatabase.class, "video_status")
                        .addMigrations(new Migration(1, 2) {
                            // Fills the columns added in version 2 for rows written by version 1:
                            // it reads every id and video name, then probes each cached video file
                            // for duration, width and height.
                            @Override
                            public void migrate(@NonNull SupportSQLiteDatabase database) {
                                String[] columns = {"id", "video"};
                                List<StatusVideoRecord> list = new ArrayList<>();
                                // Every row is read into memory and the cursor is closed before
                                // any update, so no update runs while the same table is still
                                // being iterated.
                                Cursor cursor = database.query(SupportSQLiteQueryBuilder.builder("video_status")
                                        .columns(columns)
                                        .create());
                                while (cursor != null && cursor.moveToNext()) {
                                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                                    String videoName = cursor.getString(cursor.getColumnIndex("video"));
                                    StatusVideoRecord statusVideoRecord = new StatusVideoRecord();
                                    statusVideoRecord.id = id;
                                    statusVideoRecord.video = videoName;
                                    list.add(statusVideoRecord);
                                }

                                if (cursor != null) {
                                    cursor.close();
                                }

                                // 开始新增字段的数据迁移
                                if (list.size() > 0) {
                                    for (StatusVideoRecord videoRecord : list) {
                                        // Video names are stored as bare file names, relative to
                                        // the cache directory, so the path is rebuilt here the
                                        // same way the sync and getVideoList rebuild it.
                                        File cacheFile = new File(getStatusCacheDir(), videoRecord.video);
                                        VideoMediaInfo videoMediaInfo = VideoInfoHelper.INSTANCE.probeVideoInfo(cacheFile.getAbsolutePath());
                                        // If the file is gone or cannot be probed, the row is
                                        // still updated, with whatever width, height and duration
                                        // a new StatusVideoRecord holds by default.
                                        if (videoMediaInfo != null) {
                                            videoRecord.duration = videoMediaInfo.getDuration();
                                            videoRecord.width = videoMediaInfo.getWidth();
                                            videoRecord.height = videoMediaInfo.getHeight();
                                        }

                                        ContentValues values = new ContentValues();
                                        values.put("video", videoRecord.video);
                                        values.put("width", videoRecord.width);
                                        values.put("height", videoRecord.height);
                                        values.put("duration", videoRecord.duration);
                                        // The update writes width, height and duration probed
                                        // during this migration.
                                        database.update("video_status", SQLiteDatabase.CONFLICT_NONE,
                                                values, "id=?", new String[]{String.valueOf(videoRecord.id)});
                                    }
                                }
                            }
                        })
                        .build();
        // The sync starts only after the DAO is assigned, because the background task reads
        // mVideoStatusDao.
        mVideoStatusDao = database.videoStatusDao();

        // This returns at once while the scan runs on an io thread, so a query made right after
        // construction may still see the previous state.
        synchronize();
    }

    /**
     * 从列表里根据Video名字取出记录
     *
     * @param list      记录列表
     * @param videoName 要找的Video名字
     * @return 存在返回对应的记录，不存在返回null
     */
    private StatusVideoRecord getRecordByVideoName(List<StatusVideoRecord> list, String videoName) {
        // A linear scan that returns the first record whose name matches; TextUtils.equals treats
        // two nulls as equal and a null against a string as unequal. It is called once per source
        // file, so a sync costs sources times records comparisons.
        for (StatusVideoRecord record : list) {
            if (TextUtils.equals(record.video, videoName)) {
                return record;
            }
        }

        return null;
    }

    /**
     * 获得缓存目录下已经同步完成的Video列表
     *
     * @return 文件列表
     */
    private List<File> getSinkFiles() {
        // Only .mp4 files are listed, so the cover JPEGs stored in the same directory are never
        // returned here or removed by the sync's pruning.
        try {
            File statusCacheDir = getStatusCacheDir();
            if (statusCacheDir.exists()) {
                File[] list = statusCacheDir.listFiles(pathname -> pathname.getName().endsWith(".mp4"));
                List<File> result = new ArrayList<>();
                // The files are copied into an ArrayList, not wrapped with Arrays.asList, because
                // synchronizeInternal removes entries through the iterator, and a fixed-size list
                // would reject that.
                for (File aList : list) {
                    result.add(aList);
                }
                return result;
            }
        } catch (final Exception e) {
            // Any exception while listing gives the empty list below, and the sync then prunes
            // nothing.
            Logger.error(TAG, "getSourceFiles fail", e);
        }

        return Collections.emptyList();
    }

    /**
     * 获得源目录下最近一周内的视频文件
     *
     * @return 文件列表，判空
     */
    private List<File> getSourceFiles() {
        // The source is a fixed hidden folder under the shared external storage root, and only
        // .mp4 files modified within the last WEEK_DURATION are picked.
        try {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File statusFile = new File(sdCardDirectory, "WhatsApp/Media/.Statuses");
            // WEEK_DURATION is 7*24*3600*1000L = 604,800,000 ms; the int part 604800 fits easily
            // and the final L makes the last multiply long. A file modified 6 days ago passes, and
            // one modified 8 days ago does not.
            long now = System.currentTimeMillis();
            if (statusFile.exists()) {
                File[] list = statusFile.listFiles(pathname ->
                        pathname.getName().endsWith(".mp4")
                                && now - pathname.lastModified() <= WEEK_DURATION);

                if (list != null) {
                    // Arrays.asList gives a fixed-size view, which is fine here because callers
                    // only iterate this list.
                    return Arrays.asList(list);
                }
            }
        } catch (final Exception e) {
            Logger.error(TAG, "getSourceFiles fail", e);
        }

        return Collections.emptyList();
    }

    /**
     * 获得缓存目录
     *
     * @return 缓存目录
     */
    private File getStatusCacheDir() {
        // getExternalFilesDir can return null when external storage is unavailable; in that case
        // nothing is created and null is returned. Every path in this class comes through here, so
        // the directory is checked and created again on each call.
        File statusCacheDir = RuntimeInfo.getAppContext().getExternalFilesDir(".Statuses");
        if (statusCacheDir != null && !statusCacheDir.exists()) {
            statusCacheDir.mkdirs();
        }

        return statusCacheDir;
    }

    /**
     * 获取视频封面
     *
     * @param videoFile 视频文件
     * @return 封面图文件，没有封面返回null
     */
    private File getVideoCover(File videoFile) {
        // Tries a frame from MediaMetadataRetriever first and falls back to ThumbnailUtils, then
        // saves the bitmap as a JPEG in the cache directory. Any failure, including one during the
        // save, returns null, so callers simply leave the cover empty.
        if (videoFile == null || !videoFile.exists()) {
            return null;
        }

        try {
            Bitmap bitmap = getVideoCoverByMediaMetadata(videoFile);
            if (bitmap == null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), 2);
            }
            if (null == bitmap) {
                return null;
            }

            // The cover name comes from the video name, so making a cover again for the same video
            // overwrites the earlier image.
            return saveBitmapToFile(videoFile, bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得视频的封面，采用MediaMetadataRetriever的方式
     *
     * @param videoFile 源视频，路径
     * @return 封面图；找不到封面，或者获取失败返回null
     */
    private Bitmap getVideoCoverByMediaMetadata(File videoFile) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = null;
        try {
            // The retriever is released in the finally block once the frame has been read.
            media = new MediaMetadataRetriever();
            media.setDataSource(videoFile.getAbsolutePath()); //videoPath 本地视频的路径
            // With no arguments, getFrameAtTime lets the retriever choose which frame to return.
            bitmap = media.getFrameAtTime();
        } catch (Exception e) {
            // Errors are logged at debug level and turned into null, so getVideoCover falls back
            // to ThumbnailUtils.
            Logger.debug(TAG, e);
            bitmap = null;
        } finally {
            if (media != null) {
                try {
                    media.release();
                } catch (Exception e) {
                    Logger.debug(TAG, e);
                }
            }
        }
        return bitmap;
    }

    /**
     * 向系统通告扫描指定文件
     * Media Scanner for Android 4.4
     *
     * @param file 需要通告的文件
     */
    private void notifyScanMediaFile(File file) {
        // Sends a scan-file broadcast for every file that exists. On API 19 and above it also asks
        // MediaScannerConnection to scan the path; below 19 it sends a media-mounted broadcast
        // instead. Every Throwable is swallowed, so a scan failure never fails the download that
        // called it.
        try {
            if (file == null || !file.exists()) {
                return;
            }

            RuntimeInfo.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(RuntimeContext.getContext(), new String[]{file.getAbsolutePath()}, null, null);
            } else {
                RuntimeInfo.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到缓存目录下
     *
     * @param videoFile 视频文件
     * @param bitmap    图片数据
     * @return 保存之后的图片封面路径
     */
    private File saveBitmapToFile(File videoFile, Bitmap bitmap) {
        File coverFile = null;
        FileOutputStream fileOutputStream = null;
        try {
            String oldName = videoFile.getName();
            // The cover takes the video's name with .mp4 replaced by .jpg, e.g. abc.mp4 becomes
            // abc.jpg; String.replace changes every occurrence, not only the extension.
            String coverName = oldName.replace(".mp4", ".jpg");
            File saveDir = getStatusCacheDir();
            coverFile = new File(saveDir, coverName);
            if (coverFile.exists()) {
                coverFile.delete();
            }
            fileOutputStream = new FileOutputStream(coverFile);
            // JPEG at quality 100; the file is returned only when compress reports true, and
            // otherwise null is returned after logging.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                return coverFile;
            } else {
                Logger.error(TAG, "saveBitmapToFile fail videoFile=%s coverFile=%s"
                        , videoFile.getAbsolutePath(), coverFile.getAbsoluteFile());
            }
        } catch (Exception e) {
            Logger.error(TAG, "saveBitmapToFile fail2 videoFile=%s", videoFile.getAbsoluteFile(), e);
        } finally {
            try {
                if (null != fileOutputStream) {
                    // The stream is closed on every path, including the early return inside the
                    // try block.
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 执行数据同步
     */
    private synchronized void synchronizeInternal() {
        // synchronized makes overlapping runs wait, e.g. the constructor's sync and a later
        // synchronize() call, since both read the same table and cache files.
        Logger.info(TAG, "synchronizeInternal");

        // Both directories are listed before the table is read, and every later step works on
        // these snapshots, not on live directory state.
        List<File> list = getSourceFiles();
        List<File> sinkFiles = getSinkFiles();

        // Every row is loaded, deleted ones too, because a deleted row must still stop its file
        // from being imported again below.
        List<StatusVideoRecord> recordList = mVideoStatusDao.getAll();

        boolean needNotify = false;

        // 从源取出当前七天内的视频文件列表
        // 从Sink中取出当前七天内的视频记录文件列表
        // 从源获取状态记录，跟记录比较，确认是否已经存在
        // 不存在新增
        // 存在的判定状态，如果为已删除则忽略
        // 获取源中不存在的文件列表，并且文件存在进行清理
        // 新增操作里如果创建目录失败，需要有异常捕获处理，不影响全局

        // 最近一周的时间戳
        final long catchWeekTime = System.currentTimeMillis() - WEEK_DURATION;
        // 获得对应时间戳范围以内的所有记录
        Set<String> catchWeekVideoSet = new HashSet<>();
        // Keeps the names of rows stored within the last WEEK_DURATION that are not deleted.
        // Example: a row stored 3 days ago with deleted=0 is kept; a row stored 9 days ago, or one
        // marked deleted, is not, so its cached file is removed next.
        for (StatusVideoRecord record : recordList) {
            if (record.time >= catchWeekTime && record.deleted != 1) {
                catchWeekVideoSet.add(record.video);
            }
        }
        // 删除掉对应七天以内没有记录的文件
        Iterator<File> iterator = sinkFiles.iterator();
        // Removing through the iterator keeps sinkFiles in step with the deletions, which is why
        // getSinkFiles must return a mutable list.
        while (iterator.hasNext()) {
            File file = iterator.next();
            if (!catchWeekVideoSet.contains(file.getName())) {
                iterator.remove();
                file.delete();
            }
        }

        // Each source file has its own try block, so a failed copy, cover or probe skips only that
        // file.
        for (File file : list) {
            try {
                StatusVideoRecord record = getRecordByVideoName(recordList, file.getName());
                // The target keeps the source file name, which is also the key stored in
                // record.video.
                File targetFile = new File(getStatusCacheDir(), file.getName());

                if (record != null) {   // 已经存在
                    // A video the user deleted stays deleted: while its row exists, the source
                    // file is never copied back.
                    if (record.deleted != 0) {   // 已删除
                        continue;
                    }
                    // Restores a cached copy that was pruned or lost while its row is live;
                    // needNotify is set only if the copy actually appeared.
                    if (!targetFile.exists()) {
                        FileCopyUtil.copyFile(file, targetFile);
                        if (targetFile.exists()) {
                            needNotify = true;
                        }
                    }

                    File coverFile = null;
                    if (!TextUtils.isEmpty(record.cover)) {
                        coverFile = new File(getStatusCacheDir(), record.cover);
                    }
                    // If a cover name is stored and that file exists, this file is done; a missing
                    // or empty cover name leads to making the cover again from the cached copy.
                    if (coverFile != null && coverFile.exists()) {
                        continue;
                    }

                    // TODO 添加容错处理
                    coverFile = getVideoCover(targetFile);
                    // Only the cover's file name is saved, relative to the cache directory, and
                    // the existing row is updated in place.
                    if (coverFile != null && coverFile.exists()) {
                        record.cover = coverFile.getName();
                        mVideoStatusDao.update(record);     // 更新封面图记录
                        needNotify = true;
                    }

                    continue;
                }

                // 创建视频缓存
                FileCopyUtil.copyFile(file, targetFile);

                // A new row gets the video name, an optional cover, isNew=1, the current time and
                // the probed metadata. Its time is the insert time, not the source file's
                // modification time, so the week windows here and in getVideoList count from when
                // the sync first saw the file.
                record = new StatusVideoRecord();
                record.video = file.getName();

                // 生成视频封面图
                // TODO 添加容错处理
                File coverFile = getVideoCover(targetFile);
                if (coverFile != null && coverFile.exists()) {
                    record.cover = coverFile.getName();
                }

                // 插入新的数据
                record.isNew = 1;   // 新标识
                record.time = System.currentTimeMillis(); // 入库标识
                VideoMediaInfo videoMediaInfo = VideoInfoHelper.INSTANCE.probeVideoInfo(targetFile.getAbsolutePath());
                // If probing fails, the metadata fields keep their defaults and the row is still
                // inserted.
                if (videoMediaInfo != null) {
                    record.duration = videoMediaInfo.getDuration();
                    record.width = videoMediaInfo.getWidth();
                    record.height = videoMediaInfo.getHeight();
                }

                // This line runs only if the copy above did not throw; a failed copy leaves no
                // row, so the next sync tries the same file again.
                long id = mVideoStatusDao.insert(record);
                Logger.info(TAG, "插入新的Status Video记录 %d", id);

                // 有新记录，需要通知刷新
                needNotify = true;
            } catch (Exception e) {
                Logger.error(TAG, "比较迁移过程失败 %s", file.getName(), e);
            }
        }

        // 数据如果有修改，需要通知页面刷新界面
        if (needNotify) {
            // One event is posted per sync, however many files changed, and it is posted from the
            // io thread.
            EventBus.getDefault().post(new StatusVideoChangeEvent());
        }

        // 移除数据库里最新的上两周以外的记录
        final long currentTime = System.currentTimeMillis() - WEEK_DURATION * 2;
        // The cutoff is two windows back: at day 20 it is day 6, while the pruning above used day
        // 13.
        mVideoStatusDao.deleteBefore(currentTime);
    }

    /**
     * 全部清理new的标记
     */
    public Observable<Boolean> clearAllNewFlag() {
        // fromCallable defers the DAO call and AllNewFlagClearedEvent until subscription, and no
        // scheduler is set, so the work runs on the subscribing thread. Unlike the per-video
        // methods, errors are not turned into false here and reach the subscriber.
        return Observable.fromCallable(() -> {
            mVideoStatusDao.clearAllNewFlag();
            EventBus.getDefault().post(new AllNewFlagClearedEvent());
            return true;
        });
    }

    /**
     * 清理指定视频的new标记
     *
     * @param videoId 记录ID
     * @return true成功，false失败
     */
    public Observable<Boolean> clearNewFlag(long videoId) {
        // just(videoId).map defers the lookup until subscription, on the subscriber's thread. A
        // missing row counts as success; only an exception from the DAO becomes false through
        // onErrorReturn.
        return Observable.just(videoId)
                .map(id -> {
                    StatusVideoRecord record = mVideoStatusDao.getById(id);
                    if (record == null) {
                        Logger.warn(TAG, "要清理New状态的记录不存在 videoId=%d", id);
                        return true;
                    }

                    record.isNew = 0;
                    mVideoStatusDao.update(record);
                    // The event is posted after the update, so listeners that reload the list see
                    // isNew already cleared.
                    EventBus.getDefault().post(new StatusVideoChangeEvent());
                    return true;
                })
                .onErrorReturn(e -> {
                    Logger.warn(TAG, "记录标注为非新状态失败 videoId=%d", videoId, e);
                    return false;
                });
    }

    /**
     * 删除Video文件，标记为删除
     *
     * @param videoId 记录ID
     * @return true成功，false失败
     */
    public Observable<Boolean> delete(long videoId) {
        // Marks the row deleted instead of removing it, so later syncs find the name and skip its
        // source file. Only the cached video is deleted; its cover image is left in place.
        return Observable.just(videoId)
                .map(id -> {
                    StatusVideoRecord record = mVideoStatusDao.getById(id);
                    if (record == null) {
                        Logger.warn(TAG, "要删除的记录不存在 videoId=%d", id);
                        return true;
                    }

                    record.deleted = 1;
                    mVideoStatusDao.update(record);

                    // 删除缓存文件
                    File cacheFile = new File(getStatusCacheDir(), record.video);
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }

                    EventBus.getDefault().post(new StatusVideoChangeEvent());
                    return true;
                })
                .onErrorReturn(e -> {
                    Logger.warn(TAG, "删除记录失败 videoId=%d", videoId, e);
                    return false;
                });
    }

    /**
     * 下载视频
     *
     * @param videoId 记录ID
     * @return true成功，false失败
     */
    public Observable<Pair<Boolean, String>> download(long videoId) {
        // Copies the cached video into the result_video directory under a time-stamped name, asks
        // the media scanner to index both the copy and its directory, then sets downloaded=1.
        // Every failure gives (false, "") and success gives (true, absolute path of the copy).
        return Observable.just(videoId)
                .map(id -> {
                    StatusVideoRecord record = mVideoStatusDao.getById(id);
                    if (record == null) {
                        Logger.error(TAG, "要下载的视频记录不存在 videoId=%d", id);
                        return new Pair<>(false, "");
                    }

                    File cacheFile = new File(getStatusCacheDir(), record.video);
                    if (!cacheFile.exists()) {
                        Logger.error(TAG, "待下载的视频不存在 videoId=%d", id);
                        return new Pair<>(false, "");
                    }

                    // A null or missing directory counts as a failure; this method does not create
                    // it.
                    File saveFileDir = AppCacheFileUtil.getDirFileByName("result_video");
                    if (saveFileDir == null || !saveFileDir.exists()) {
                        Logger.error(TAG, "下载视频的保存目录不存在 videoId=%d", id);
                        return new Pair<>(false, "");
                    }

                    String saveFileName = String.format("vfly_%s.mp4", BasicConfig.getCurrentTimeFormat());
                    File saveFile = new File(saveFileDir, saveFileName);
                    // If the copy throws, onErrorReturn turns it into (false, "") before the row
                    // is updated, so downloaded stays unchanged.
                    FileCopyUtil.copyFile(cacheFile, saveFile);

                    notifyScanMediaFile(saveFile);  // 添加本地相册
                    notifyScanMediaFile(saveFileDir);  // 额外添加视频保存目录

                    record.downloaded = 1;
                    mVideoStatusDao.update(record);

                    EventBus.getDefault().post(new StatusVideoChangeEvent());
                    return new Pair<>(true, saveFile.getAbsolutePath());
                })
                .onErrorReturn(e -> {
                    Logger.warn(TAG, "下载视频失败 videoId=%d", videoId, e);
                    return new Pair<>(false, "");
                });
    }

    /**
     * 获得当前数据库的最新视频记录，最多七天内的
     *
     * @return 信息流列表，必不为null
     */
    public Observable<List<FeedItem>> getVideoList() {
        // Rows come from getRecordsAfter with a cutoff one WEEK_DURATION back, and each becomes a
        // FeedItem only when its cached video still exists. Deleted rows drop out here because
        // delete removed their cached file. The result is a new ArrayList, empty when nothing
        // qualifies.
        return Observable.fromCallable(() -> {
            long timeBefore = System.currentTimeMillis() - WEEK_DURATION;
            List<StatusVideoRecord> records = mVideoStatusDao.getRecordsAfter(timeBefore);
            List<FeedItem> result = new ArrayList<>();

            for (StatusVideoRecord record : records) {
                // 数据检测
                if (TextUtils.isEmpty(record.video)) {
                    Logger.warn(TAG, "视频已经不存在 id=%d", record.id);
                    continue;
                }
                File videoFile = new File(getStatusCacheDir(), record.video);
                if (!videoFile.exists()) {
                    Logger.warn(TAG, "视频已经不存在 %s", record.video);
                    continue;
                }

                File coverFile = null;
                if (!TextUtils.isEmpty(record.cover)) {
                    coverFile = new File(getStatusCacheDir(), record.cover);
                }

                FeedItem item = new FeedItem();
                // The integer flags become booleans by comparing with 1, so any other value reads
                // as false.
                item.isNew = record.isNew == 1;
                item.downloaded = record.downloaded == 1;

                MomentWrap moment = new MomentWrap();
                // The row id goes into lMomId, so the same id can be passed back to clearNewFlag,
                // delete or download.
                moment.lMomId = record.id;
                moment.iType = -1;
                moment.tVideo = new VideoBase();
                // Both URL fields hold absolute local file paths, and the cover path is set only
                // when that file exists.
                moment.tVideo.sVideoUrl = videoFile.getAbsolutePath();
                if (coverFile != null && coverFile.exists()) {
                    moment.tVideo.sCoverUrl = coverFile.getAbsolutePath();
                }
                moment.tVideo.iDuration = record.duration;
                moment.tVideo.iWidth = record.width;
                moment.tVideo.iHeight = record.height;
                item.moment = moment;

                result.add(item);
            }

            return result;
        });
    }

    /**
     * 执行数据同步
     */
    public void synchronize() {
        // Fire-and-forget: the subscription is not kept, the work runs on Schedulers.io, and any
        // exception is logged and turned into false, so the caller neither waits nor sees a
        // failure. Repeated calls wait in turn on synchronizeInternal's lock.
        Observable.fromCallable(() -> {
            synchronizeInternal();
            return true;
        }).onErrorReturn(e -> {
            Logger.error(TAG, "synchronize fail", e);
            return false;
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }
}
