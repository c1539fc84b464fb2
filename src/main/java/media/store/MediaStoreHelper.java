/*
 * Wraps MediaStore to save app files into DCIM and to read gallery content back. insertImage and
 * insertVideo pick a MIME type and a DCIM subfolder, then hand off to insertMedia. insertMedia
 * creates the row first, streams the file into it, and deletes the row if any step fails. The
 * other helpers classify path strings by prefix and SDK level, test whether a URI opens, copy a
 * MediaStore URI to a file, and look up image dimensions by row id. Every resolver comes from
 * RuntimeContext's context.
 */
package media.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dralavo.commonutil.system.RuntimeContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaStoreHelper {

    /** 插入一张图片到 dcim */
    @Nullable
    public static Uri insertImage(String filePath, String fileName, String dirName) {
        // Only a case-insensitive ".png" suffix gives image/png; any other name, with or without
        // an extension, is stored as JPEG.
        String mimeType = fileName.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // For example, dirName "MyApp" gives the relative path "DCIM/MyApp".
        String relativePath = Environment.DIRECTORY_DCIM + File.separator + dirName;

        return insertMedia(filePath, uriExternal, mimeType, fileName, relativePath);
    }

    /** 插入一个视频到 dcim */
    public static Uri insertVideo(String filePath, String fileName, String dirName) {
        Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Always MP4, whatever the file name says.
        String mimeType = "video/mp4";
        String relativePath = Environment.DIRECTORY_DCIM + File.separator + dirName;

        return insertMedia(filePath, uriExternal, mimeType, fileName, relativePath);
    }

    /** 插入媒体文件，可以为视频或者图像，仅支持 android 10 及以上 */
    @Nullable
    public static Uri insertMedia(String filePath, Uri uriExternal, String mimeType, String fileName, String relativePath) {
        // RELATIVE_PATH exists only from API 29, so older devices get an exception rather than
        // null; callers must check isBelowAndroidQ first.
        if (isBelowAndroidQ()) {
            throw new RuntimeException("android 版本需要大于等于29 ！");
        }

        ContentResolver resolver = RuntimeContext.getContext().getContentResolver();
        if (resolver == null) {
            return null;
        }

        ContentValues newValues = new ContentValues();
        newValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        newValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        newValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

        Uri uri = null;
        try {
            // The row is inserted before any bytes are copied. On a copy failure the row is
            // deleted, and null is returned.
            uri = resolver.insert(uriExternal, newValues);
        } catch (Exception e) {
            e.printStackTrace();
            // No row exists yet, so there is nothing to clean up.
            return null;
        }

        if (uri != null) {
            // Kept apart because uri is set to null on failure, but the row still has to be
            // deleted.
            Uri inserted = uri;
            InputStream is = null;
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(uri);
                File file = new File(filePath);
                // 输出流打不开或源文件不存在时不拷贝，删除已插入的 uri 并返回 null
                if (os == null || !file.exists()) {
                    uri = null;
                } else {
                    is = new FileInputStream(file);

                    // The file is copied in 1 KB chunks until read returns -1.
                    byte[] data = new byte[1024];
                    int length = -1;
                    while ((length = is.read(data)) != -1) {
                        os.write(data, 0, length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any copy or close failure turns the result null, so a returned uri means the
                // copy finished.
                uri = null;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }

                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also fails the insert, so the row is deleted even though its
                    // bytes were written.
                    uri = null;
                }
            }
            if (uri == null) {
                try {
                    // A failed delete is only logged; null is returned either way.
                    resolver.delete(inserted, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return uri;
    }

    /** 若本机运行 android 版本小于 10 则返回true，否则返回false */
    public static boolean isBelowAndroidQ() {
        return Build.VERSION.SDK_INT < 29;
    }

    /**
     * 拷贝媒体库 uri 的内容到指定路径
     */
    public static boolean copyUriToFile(Uri uri, String filePath) {
        boolean success = false;
        if (uri == null || !MediaStoreHelper.isMediaStoreUri(uri.toString())) {
            return success;
        }

        ContentResolver resolver = RuntimeContext.getContext().getContentResolver();

        if (resolver == null) {
            return false;
        }

        InputStream is = null;
        OutputStream os = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            is = resolver.openInputStream(uri);
            // The target file is created or truncated before any byte is read, so after a failure
            // it can be left empty or partial.
            os = new FileOutputStream(new File(filePath));
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(os);

            byte[] buffer = new byte[1024];
            int bytes = 0;

            while ((bytes = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytes);
                bos.flush();
            }

            // Set only after the whole stream is copied; errors when closing are logged but do not
            // change the result.
            success = true;
        } catch (Exception e) {
            // 拷贝失败时返回 false
        } finally {
            try {
                // Closing a buffered wrapper also closes the stream beneath it, so the later
                // closes of is and os act on streams that are already closed.
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bis != null) bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    public static Boolean isPathAvailable(String path) {
        // Null, empty or blank paths are unavailable.
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        if (isBelowAndroidQ() || !path.startsWith("content://media")) {
            File file = new File(path);
            return file.exists();
        } else { // 10 及以上校验 content uri 是否可用
            return isContentUriAvailable(path);
        }
    }

    /**
     * 验证 content:// 的地址是否能使用
     */
    public static boolean isContentUriAvailable(String path) {
        try {
            Uri uri = Uri.parse(path);
            ContentResolver resolver = RuntimeContext.getContext().getContentResolver();
            if (resolver == null) {
                return false;
            }
            // Opening a read descriptor is the test itself; any exception, such as a missing row,
            // is caught below and gives false.
            AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r");
            if (afd == null) {
                return false;
            }
            try {
                // Closed at once, since only the ability to open matters.
                afd.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Judge the filePath likely to be a media URI, i.e. content://media/...,
     * only on android 10 or above
     */
    public static boolean isLegacyMediaStoreUri(String filePath) {
        // The same prefix test as isMediaStoreUri, but always false below API 29.
        return !isBelowAndroidQ() && isMediaStoreUri(filePath);
    }

    public static boolean isLegacyImageUri(String filePath) {
        // This is a prefix match on the external images collection, so any row under it matches;
        // it is false for an empty path or below API 29.
        return !isBelowAndroidQ()
                && !TextUtils.isEmpty(filePath)
                && filePath.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
    }

    public static boolean isLegacyVideoUri(String filePath) {
        return !isBelowAndroidQ()
                && !TextUtils.isEmpty(filePath)
                && filePath.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
    }

    /**
     * Judge the filePath likely to be a media URI, i.e. content://media/...
     */
    public static boolean isMediaStoreUri(String filePath) {
        return !TextUtils.isEmpty(filePath)
                && filePath.startsWith("content://media/external");
    }

    /**
     * 获取图片的在媒体库中的宽高
     */
    public static int[] getImageSize(String path) {
        String fileId = path;
        if (path.startsWith("content://")) {
            int dividerIndex = path.lastIndexOf("/");
            long totalLength = path.length();
            if (dividerIndex > 0 && dividerIndex + 1 < totalLength) {
                fileId = path.substring(dividerIndex + 1);
            }
        }

        Log.d("AndroidTen", "queryImgWidthHeight path:" + path + ", MediaStore.Images.Media._ID:" + fileId);
        // {0, 0} is returned when there is no resolver, no cursor or no matching row, so callers
        // should treat zero as unknown.
        int[] output = new int[] {0, 0};
        ContentResolver resolver = RuntimeContext.getContext().getContentResolver();
        if (resolver == null) {
            return output;
        }
        // Only the external images collection is searched, and the id is passed as a selection
        // argument rather than joined into the SQL.
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.WIDTH,
                        MediaStore.Images.ImageColumns.HEIGHT,
                },
                MediaStore.Images.ImageColumns._ID + "=?",
                new String[]{fileId},
                null);
        if (cursor != null) {
            // _ID is the row key, so at most one row matches and only that first row is read.
            if (cursor.moveToNext()) {
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                Log.d("AndroidTen", "queryImgWidthHeight width:" + width + ", height:" + height);

                output[0] = width;
                output[1] = height;
            }
            cursor.close();
        }
        return output;
    }
}
