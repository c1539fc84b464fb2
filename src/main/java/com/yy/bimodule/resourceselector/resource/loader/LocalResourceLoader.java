/*
 * Loads images, videos or both from the MediaStore through two LoaderManager cursor loaders, with
 * id 1 for images and id 2 for videos. It groups the rows into folders and hands a merged folder
 * list to a listener on the main thread. When a loader delivers a cursor, its callback clears that
 * kind's folder list and queues the cursor walk on YYTaskExecutor. The walk filters rows, groups
 * them, puts an all-media folder first, then, under the outer instance's lock, sets its loaded
 * flag. Once isCurrentTypeLoaded holds, it runs mergeResult and posts a copy. loadResources sets
 * the listener, reloadResources re-queries, and release removes queued walks and destroys the
 * loaders.
 */
package com.yy.bimodule.resourceselector.resource.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.log.Logger;
import media.store.MediaStoreHelper;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalResourceLoader {

    public Context context;

    public LoaderManager loaderManager;
    public ImageLoaderCallbacks imageLoaderCallbacks;
    public VideoLoaderCallbacks videoLoaderCallbacks;

    // bit 1: images, bit 2: videos
    public int loadType = 1;
    /**
     * Reset to false when a new image cursor arrives and set to true only at the end of
     * processImageCursor; isCurrentTypeLoaded reads it to decide whether to merge.
     */
    public boolean imageLoaded;
    public boolean videoLoaded;
    /**
     * After processing, index 0 holds the all-media folder, followed by the folders in the order
     * the cursor first reached them, newest modification first. Copy-on-write lets background
     * writers replace the contents while other threads iterate.
     */
    public List<LocalResourceFolder> imageFolders = new CopyOnWriteArrayList<>();
    public List<LocalResourceFolder> videoFolders = new CopyOnWriteArrayList<>();
    /**
     * Cleared and refilled by every merge, which is why deliveries post a copy rather than this
     * list.
     */
    public List<LocalResourceFolder> resultFolders = new CopyOnWriteArrayList<>();

    /**
     * A resource is kept only if every filter's display returns true; a null or empty list keeps
     * every row.
     */
    public ArrayList<DisplayFilter> filters;

    public Handler mainHandler;

    /**
     * The most recently queued processing task, kept so release can remove it from the executor;
     * each onLoadFinished replaces it.
     */
    public Runnable imageLoadRunnable = null;
    public Runnable videoLoadRunnable = null;

    /**
     * processImageCursor reads these columns by name, so a column it uses must be listed here or
     * getColumnIndex returns -1.
     */
    public static final String[] IMAGE_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    };

    /**
     * Adds the duration column, which processVideoCursor uses to drop very short rows and stores
     * on each video resource.
     */
    public static final String[] VIDEO_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    };

    /**
     * Both callback objects start with no listener, and mainHandler is bound to the main looper,
     * which is where listeners are always invoked. With loadType 3, both loaders run and the merge
     * waits for both.
     */
    public LocalResourceLoader(Context context, @NonNull LoaderManager loaderManager, int loadType, ArrayList<DisplayFilter> filters) {
        this.imageLoaderCallbacks = new ImageLoaderCallbacks();
        this.videoLoaderCallbacks = new VideoLoaderCallbacks();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.loaderManager = loaderManager;
        this.loadType = loadType;
        this.filters = filters;
    }

    /**
     * Removes any processing tasks still queued, then destroys only the loaders that loadType
     * enabled, letting LoaderManager call onLoaderReset to close stored cursors.
     */
    public void release() {
        if (imageLoadRunnable != null) {
            YYTaskExecutor.removeTask(imageLoadRunnable);
            imageLoadRunnable = null;
        }

        if (videoLoadRunnable != null) {
            YYTaskExecutor.removeTask(videoLoadRunnable);
            videoLoadRunnable = null;
        }

        if (isImageEnabled()) {
            loaderManager.destroyLoader(1);
        }

        if (isVideoEnabled()) {
            loaderManager.destroyLoader(2);
        }
    }

    /**
     * restartLoader drops any existing loader for the id and queries again. If loadResources was
     * never called, no listener is set, so the results are merged but not delivered.
     */
    public void reloadResources() {
        if (isImageEnabled()) {
            loaderManager.restartLoader(1, null, imageLoaderCallbacks);
        }
        if (isVideoEnabled()) {
            loaderManager.restartLoader(2, null, videoLoaderCallbacks);
        }
    }

    /**
     * initLoader reuses a loader that already exists for the id, and LoaderManager may deliver its
     * existing cursor to onLoadFinished again. This is why processing rewinds that cursor instead
     * of closing it.
     */
    public void loadResources(FoldersCallback callback) {
        if (isImageEnabled()) {
            imageLoaderCallbacks.setListener(callback);
            loaderManager.initLoader(1, null, imageLoaderCallbacks);
        }
        if (isVideoEnabled()) {
            videoLoaderCallbacks.setListener(callback);
            loaderManager.initLoader(2, null, videoLoaderCallbacks);
        }
    }

    /**
     * Synchronized on the instance, the same lock the processing tasks hold when they call it, so
     * the lock is re-entered there. With both kinds enabled, an empty side makes the result a
     * plain copy of the other side. Otherwise each image folder is copied, and each video folder
     * is either merged into a matching copy and re-sorted, or appended at the end.
     */
    public final synchronized void mergeResult() {
        if (isImageEnabled() && isVideoEnabled()) {
            Logger.info("LocalResourceLoder", "mergeResult");
            resultFolders.clear();
            if (videoFolders.size() <= 0) {
                resultFolders.addAll(imageFolders);
                return;
            }

            if (imageFolders.size() <= 0) {
                resultFolders.addAll(videoFolders);
                return;
            }

            // New folder objects are built so that merged video entries go into these rather than
            // into the folder objects held by imageFolders.
            List<LocalResourceFolder> result = new CopyOnWriteArrayList<>();
            for (LocalResourceFolder imageFolder : imageFolders) {
                LocalResourceFolder resultFolder = new LocalResourceFolder();
                resultFolder.setPath(imageFolder.getPath());
                resultFolder.setName(imageFolder.getName());
                resultFolder.addResourceList(imageFolder.getResourceList());
                result.add(resultFolder);
            }

            resultFolders.addAll(result);

            if (videoFolders != null) {
                for (LocalResourceFolder videoFolder : videoFolders) {
                    // Matching uses LocalResourceFolder.equals, so which image and video folders
                    // combine depends on that method.
                    int index = resultFolders.indexOf(videoFolder);
                    if (index >= 0) {
                        LocalResourceFolder resultFolder = resultFolders.get(index);
                        resultFolder.addResourceList(videoFolder.getResourceList());
                        // Combined images and videos are ordered by LocalResource's natural
                        // ordering.
                        Collections.sort(resultFolder.resourceList);
                    } else {
                        // An unmatched video folder is added as the same object held in
                        // videoFolders, not a copy.
                        resultFolders.add(videoFolder);
                    }
                }
            }
        } else if (isImageEnabled()) {
            resultFolders.clear();
            resultFolders.addAll(imageFolders);
        } else if (isVideoEnabled()) {
            resultFolders.clear();
            resultFolders.addAll(videoFolders);
        }
    }

    /**
     * Any loadType other than 1, 2 or 3 returns false, so for such values no merge or delivery
     * ever happens.
     */
    public final boolean isCurrentTypeLoaded() {
        if (loadType == 1) {
            return imageLoaded;
        } else if (loadType == 2) {
            return videoLoaded;
        } else if (loadType == 3) {
            return imageLoaded && videoLoaded;
        } else {
            return false;
        }
    }

    /**
     * Bit test on loadType. For example, 3 makes this and isVideoEnabled true, while 2 makes this
     * false.
     */
    public final boolean isImageEnabled() {
        return (loadType & 1) == 1;
    }

    public final boolean isVideoEnabled() {
        return (loadType & 2) == 2;
    }

    /**
     * Source retention means the annotation is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyAnnotation {
    }

    /**
     * An inner class, so it reads and writes the outer loader's context, filters, folder lists and
     * flags directly.
     */
    public class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        public FoldersCallback listener;

        /**
         * The cursor from the last completed processing run; onLoaderReset closes it.
         */
        public Cursor cursor;

        public void setListener(FoldersCallback listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries the external Files table for rows whose media type is image, newest
            // modification first; that order carries into every folder built from the rows.
            return new CursorLoader(context,
                    MediaStore.Files.getContentUri("external"),
                    IMAGE_PROJECTION,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
            );
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
            imageFolders.clear();
            // With imageLoaded false, isCurrentTypeLoaded is false for types 1 and 3, so the video
            // side cannot merge or deliver while images are being reprocessed.
            imageLoaded = false;
            // Cursor processing runs on YYTaskExecutor, off the main thread where LoaderManager
            // delivers results.
            imageLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    processImageCursor(loader, cursor);
                }
            };
            YYTaskExecutor.execute(imageLoadRunnable);
        }

        /**
         * Walks the cursor from its current position to the end. Each kept image goes into one
         * folder per parent directory below Android Q, or per bucket name from Q on, and also into
         * an all-media list. The isClosed test ends the walk if the cursor is closed part way.
         */
        public final void processImageCursor(@NonNull Loader<Cursor> loader, Cursor cursor) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> allResources = new ArrayList<>();
            if (cursor != null) {
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    LocalResource image;
                    LocalResourceFolder folder;

                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    // Below Q the path is the file path from the data column. From Q it is a
                    // content URI built from the row id; for example, id 42 gives the images
                    // content URI with 42 appended.
                    String path = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? cursor.getString(cursor.getColumnIndex("_data")) : MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                    long time = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    long size = cursor.getLong(cursor.getColumnIndex("_size"));
                    String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    // Below Q, rows whose file no longer exists are skipped and the folder takes
                    // the parent directory's name and absolute path. From Q the folder takes the
                    // bucket name and an empty path.
                    if (MediaStoreHelper.isBelowAndroidQ()) {
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        File parentFile = file.getParentFile();

                        folder = new LocalResourceFolder();
                        // A path with no parent directory yields an empty name and a null path.
                        folder.setName(parentFile != null ? parentFile.getName() : "");
                        folder.setPath(parentFile != null ? parentFile.getAbsolutePath() : null);
                    } else {
                        folder = new LocalResourceFolder();
                        folder.setName(bucketDisplayName);
                        folder.setPath("");
                    }

                    // Type 1 marks an image, and images always carry a duration of 0.
                    image = new LocalResource(1, path, size, time, 0L, mimeType);

                    if (filters != null && filters.size() > 0) {
                        boolean pass = true;
                        for (DisplayFilter filter : filters) {
                            if (!filter.display(image)) {
                                pass = false;
                                break;
                            }
                        }
                        if (!pass) {
                            continue;
                        }
                    }

                    // contains and indexOf use LocalResourceFolder.equals, so the fresh folder
                    // object for an already-seen folder is discarded and the stored one receives
                    // the image.
                    if (!folders.contains(folder)) {
                        ArrayList<LocalResource> images = new ArrayList<>();
                        images.add(image);
                        folder.resourceList = images;
                        folders.add(folder);
                    } else {
                        folder = folders.get(folders.indexOf(folder));
                        folder.resourceList.add(image);
                    }

                    // update all images
                    allResources.add(image);
                }
                // The loader owns this cursor and may deliver it again, so it is rewound rather
                // than closed.
                if (!cursor.isClosed()) {
                    cursor.moveToPosition(-1);
                }
            }

            // Built even when the cursor is null or empty, so after processing imageFolders always
            // holds at least this folder.
            LocalResourceFolder allFolder = new LocalResourceFolder();
            allFolder.setName(context.getString(R.string.rs_folder_all_media));
            allFolder.setPath("com.media.all");
            allFolder.addResourceList(allResources);
            // The list is refilled in place, so readers iterating it meanwhile keep seeing the
            // previous copy-on-write contents.
            imageFolders.clear();
            imageFolders.add(0, allFolder);
            imageFolders.addAll(folders);
            // Setting the flag, testing both flags and merging form one locked step. With loadType
            // 3, whichever processing task finishes second sees both flags set, so it is the one
            // that merges and delivers.
            synchronized (LocalResourceLoader.this) {
                imageLoaded = true;
                this.cursor = cursor;
                if (isCurrentTypeLoaded()) {
                    mergeResult();
                    if (listener != null) {
                        // A copy of resultFolders is passed on, so a later merge that replaces
                        // its contents does not change the list the listener receives.
                        final List<LocalResourceFolder> snapshot = new ArrayList<>(resultFolders);
                        // The listener runs on the main thread through mainHandler, never on the
                        // executor thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFoldersLoaded(snapshot);
                            }
                        });
                    }
                }
            }
        }


        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Closes only a cursor that a finished processing run stored; a cursor still being
            // walked has not reached this field yet.
            imageLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Mirrors the image callbacks for video rows, adding a duration check and marking resources
     * with type 2.
     */
    public class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        public FoldersCallback listener;
        public Cursor cursor;

        public void setListener(FoldersCallback listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Same query as for images, but for rows whose media type is video.
            return new CursorLoader(context,
                    MediaStore.Files.getContentUri("external"),
                    VIDEO_PROJECTION,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
            videoFolders.clear();
            // As on the image side, this blocks any merge for types 2 and 3 until the new video
            // cursor has been processed.
            videoLoaded = false;

            // Kept so release can remove this task if it is still queued.
            videoLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    processVideoCursor(loader, cursor);
                }
            };
            YYTaskExecutor.execute(videoLoadRunnable);
        }

        /**
         * Same walk as processImageCursor, but it also reads the duration and drops short rows
         * before the file check and the filters run.
         */
        public final void processVideoCursor(Loader<Cursor> loader, Cursor cursor) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            ArrayList<LocalResource> allResources = new ArrayList<>();
            if (cursor != null) {
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    LocalResource video;
                    LocalResourceFolder folder;

                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // From Q the path is a video content URI built from the row id, like the image
                    // branch, so it cannot be checked with File.
                    String path = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)) : MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));

                    // Rows with a duration of 1 or less, including 0 and negative values, are
                    // skipped.
                    if (duration <= 1) {
                        continue;
                    }

                    if (MediaStoreHelper.isBelowAndroidQ()) {
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        File parentFile = file.getParentFile();

                        folder = new LocalResourceFolder();
                        folder.setName(parentFile != null ? parentFile.getName() : "");
                        folder.setPath(parentFile != null ? parentFile.getAbsolutePath() : null);

                    } else {
                        folder = new LocalResourceFolder();
                        folder.setName(bucketDisplayName);
                        folder.setPath("");
                    }

                    // Type 2 marks a video, and the duration read from the cursor is kept on the
                    // resource.
                    video = new LocalResource(2, path, size, time, duration, mimeType);

                    if (filters != null && filters.size() > 0) {
                        boolean pass = true;
                        for (DisplayFilter filter : filters) {
                            if (!filter.display(video)) {
                                pass = false;
                                break;
                            }
                        }
                        if (!pass) {
                            continue;
                        }
                    }

                    // Folder identity depends on LocalResourceFolder.equals, as on the image side.
                    if (!folders.contains(folder)) {
                        ArrayList<LocalResource> videos = new ArrayList<>();
                        videos.add(video);
                        folder.resourceList = videos;
                        folders.add(folder);
                    } else {
                        folder = folders.get(folders.indexOf(folder));
                        folder.resourceList.add(video);
                    }

                    // update all videos
                    allResources.add(video);
                }
                // The loader owns this cursor and may deliver it again, so it is rewound rather
                // than closed.
                if (!cursor.isClosed()) {
                    cursor.moveToPosition(-1);
                }
            }

            // Built even for a null or empty cursor, so videoFolders always ends up with at least
            // this folder.
            LocalResourceFolder allFolder = new LocalResourceFolder();
            allFolder.setName(context.getString(R.string.rs_folder_all_media));
            allFolder.setPath("com.media.all");
            allFolder.addResourceList(allResources);
            videoFolders.clear();
            videoFolders.add(0, allFolder);
            videoFolders.addAll(folders);
            // Same locked step as on the image side, so with loadType 3 only the task that
            // finishes second merges and delivers.
            synchronized (LocalResourceLoader.this) {
                videoLoaded = true;
                this.cursor = cursor;
                if (isCurrentTypeLoaded()) {
                    mergeResult();
                    if (listener != null) {
                        // A copy is posted so a later merge that refills resultFolders does not
                        // alter what the listener receives.
                        final List<LocalResourceFolder> snapshot = new ArrayList<>(resultFolders);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFoldersLoaded(snapshot);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Marks videos as not loaded and closes only the cursor stored by a finished
            // processing run.
            videoLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Called on the main thread with a copy of the merged folder list.
     */
    public interface FoldersCallback {
        void onFoldersLoaded(List<LocalResourceFolder> folders);
    }

}
