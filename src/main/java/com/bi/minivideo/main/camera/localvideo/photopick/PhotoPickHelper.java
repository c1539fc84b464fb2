/*
 * Queries the device MediaStore for images and hands the results to a PhotoPickCallback. It can
 * load all images, the images of one bucket, or one summary row per bucket. Each loader builds a
 * CursorLoader and runs loadInBackground on the calling thread. It turns the rows into PhotoInfo
 * or AlbumInfo objects, closes the cursor, and refills the singleton's shared photos or albums
 * list before calling back. Only loadAllPhotos posts its callback to the main thread; the other
 * two loaders call back on the caller's thread.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.yy.mobile.util.SafeDispatchHandlerUtil;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickHelper {

    private final String TAG = "PhotoPickHelper";

    /**
     * Created lazily by getInstance under a class lock, and shared by every caller.
     */
    public static PhotoPickHelper instance;

    /**
     * Refilled in place by loadAlbums, so anyone holding this reference sees the new contents.
     */
    public List<AlbumInfo> albums = new ArrayList<>();

    /**
     * Shared by loadAllPhotos and loadAlbumPhotos: whichever ran last decides its contents,
     * ordered newest first.
     */
    public List<PhotoInfo> photos = new ArrayList<>();

    public static PhotoPickHelper getInstance() {
        if (instance == null) {
            synchronized (PhotoPickHelper.class) {
                if (instance == null) {
                    instance = new PhotoPickHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public void loadAllPhotos(final Context context, final PhotoPickCallback callback) {
        final List<PhotoInfo> result = new ArrayList<PhotoInfo>();

        final String[] columns = new String[] {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION };


        // The query sorts by modification date in ascending order; the reverse below puts the
        // newest photo first.
        CursorLoader contentLoader = new CursorLoader(
                context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED);

        Cursor cursor = contentLoader.loadInBackground();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.image = path;
                // Rows whose file no longer exists on disk are dropped, so the result can be
                // shorter than the cursor.
                boolean exists = YYFileUtils.isFileExisted(path);
                if (exists) {
                    result.add(photoInfo);
                }
            }


            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        photos.clear();
        // For example, rows dated 1, 2 and 3 arrive in that order and end up as 3, 2, 1.
        Collections.reverse(result);
        photos.addAll(result);
        // The callback receives result itself, the same list the photos field was filled from, and
        // runs on the main thread.
        SafeDispatchHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onPhotosLoaded(result);
            }
        });

    }

    /**
     * Loads photo albums.
     */
    public void loadAlbums(final Context context, final PhotoPickCallback callback) {
        final List<AlbumInfo> result = new ArrayList<AlbumInfo>();
        // The Video column constants name the same columns as their Images counterparts, so this
        // still reads from the images table.
        final String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID, "count(" + MediaStore.Video.Media._ID + ")",MediaStore.Video.Media.DATA};
        // The selection text closes the parenthesis the provider wraps around it and then appends
        // a GROUP BY on bucket id. Each row therefore stands for one bucket, and _ID and DATA come
        // from one image in that bucket.
        CursorLoader contentLoader = new CursorLoader(
                context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                " 1=1 ) group by (" + MediaStore.Video.Media.BUCKET_ID,
                null,
                null);

        Cursor cursor = contentLoader.loadInBackground();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String folder =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                // The count is read by index 3, its place in columns, because the count expression
                // has no plain column name. Reordering columns breaks this read.
                int count = cursor.getInt(3);
                String image = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String bucketId =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                int id =
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.folder = folder;
                albumInfo.count = count;
                albumInfo.image = image;
                albumInfo.bucketId = bucketId;
                albumInfo.imageId = id;
                result.add(albumInfo);
                if(!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "jdoe, id = " + id);
                }
                if(!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "jdoe, AlbumInfo = " + albumInfo);
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        // Any Throwable from sorting, such as a null folder name reaching trim, is logged, and the
        // list is kept in whatever order it reached.
        try {
            // Order: Camera, then DCIM, then Screenshots, then the rest by locale collation,
            // ignoring case. Two matching special folders compare as equal.
            Collections.sort(result, new Comparator<AlbumInfo>() {
                @Override
                public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                    // 相机最上面
                    if (lhs.folder.trim().equalsIgnoreCase("Camera") || lhs.folder.trim().equals("相机")) {
                        return rhs.folder.trim().equalsIgnoreCase("Camera") || rhs.folder.trim().equals("相机") ? 0 : -1;
                    }
                    if (rhs.folder.trim().equalsIgnoreCase("Camera") || rhs.folder.trim().equals("相机")) {
                        return 1;
                    }

                    // DCIM ranks between Camera and Screenshots here; AlbumComparator has no DCIM
                    // rule.
                    if (lhs.folder.trim().equalsIgnoreCase("DCIM")) {
                        return rhs.folder.trim().equalsIgnoreCase("DCIM") ? 0 : -1;
                    }

                    if (rhs.folder.trim().equalsIgnoreCase("DCIM")) {
                        return 1;
                    }

                    if (lhs.folder.trim().equalsIgnoreCase("Screenshots") || lhs.folder.trim().equals("截屏")) {
                        return rhs.folder.trim().equalsIgnoreCase("Screenshots") || rhs.folder.trim().equals("截屏") ? 0 : -1;
                    }
                    if (rhs.folder.trim().equalsIgnoreCase("Screenshots") || rhs.folder.trim().equals("截屏")) {
                        return 1;
                    }

                    // For example, "photos" and "Beach" are compared as "photos" and "beach", so
                    // Beach comes first.
                    Collator c = Collator.getInstance();
                    String clhs = lhs.folder.trim().toLowerCase();
                    String crhs = rhs.folder.trim().toLowerCase();
                    return c.getCollationKey(clhs).compareTo(c.getCollationKey(crhs));
                }
            });
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
        // The list is cleared and refilled rather than reassigned.
        albums.clear();
        albums.addAll(result);// save result

        // Called on the caller's thread, unlike the callback in loadAllPhotos.
        callback.onAlbumsLoaded(result);
    }

    public void loadAlbumPhotos(final Context context, final String mAlbums, final PhotoPickCallback callback) {
        final List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        final String[] columns = new String[] {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION };

        String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
        // The bucket id is bound as a selection argument and matched as text. A null id becomes
        // the string "null", which matches no bucket, so the result is empty.
        String[] selectionArgs = new String[] { String.valueOf(mAlbums) };
        CursorLoader contentLoader = new CursorLoader(
                context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED);

        Cursor cursor = contentLoader.loadInBackground();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.image = path;
                boolean exists = YYFileUtils.isFileExisted(path);
                if (exists) {
                    result.add(photoInfo);
                }
                if(!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "jdoe, PhotoInfo = " + photoInfo);
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        // Overwrites the shared photos list just as loadAllPhotos does, newest first.
        photos.clear();
        Collections.reverse(result);
        photos.addAll(result);

        // Runs on the caller's thread.
        callback.onPhotosLoaded(result);
    }

}
