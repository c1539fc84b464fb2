/*
 * Caches segmentation bitmaps as PNG files, one per source image and segment index, in the cache
 * directory supplied by VeServices. Each file name is "seg", then the index, an underscore, and an
 * MD5 of the source's absolute path, length and last-modified time. Editing or replacing the
 * source therefore yields a new name, and the old entry is no longer found. backupSegmentImage
 * trims the directory before each write, and getBackupSegmentImage rebuilds the same name to read
 * the file back.
 */
package com.yy.bi.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.interfaces.VeServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.log.Logger;
import tv.athena.util.encode.StringEncoder;

public class SegmentCacheUtils {
    /**
     * Upper bound on non-empty "seg" files after a backup; trimming leaves room for one more.
     */
    private static final int MAX_SEGMENT_FILES_COUNT = 12;

    public static void backupSegmentImage(Uri uri, Bitmap bitmap, int segIdx) {
        if (bitmap == null) {
            return;
        }
        // A null file means there is no usable Uri path, no cache directory, an unreadable source
        // or an empty hash, and nothing is written.
        final File segmentCacheFile = getBackupSegmentFile(uri, segIdx);
        if (segmentCacheFile == null) {
            return;
        }
        // Remove old segmentation cache images
        trimSegmentCache();
        try (FileOutputStream out = new FileOutputStream(segmentCacheFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.d("SegmentCacheUtils", "backupSegmentImage error", e);
        }
    }

    @Nullable
    public static File getSegmentCacheDir() {
        return VeServices.getInstance().getCache().getCacheDir();
    }

    @Nullable
    public static File getBackupSegmentFile(Uri uri, int segIdx) {
        File segCacheFile = null;
        if (uri != null && uri.getPath() != null) {
            File segmentCacheDir = getSegmentCacheDir();
            if (segmentCacheDir == null) {
                Logger.warn("SegmentCacheUtils", "SegmentCacheDir is null, segment image can not be cache!");
                return null;
            }
            // Creates the directory on demand so the later FileOutputStream doesn't fail on a
            // missing directory; the result of mkdirs is ignored.
            segmentCacheDir.mkdirs();
            File origFile = new File(uri.getPath());
            if (origFile.exists() && origFile.canRead()) {
                final long updateTime = origFile.lastModified();
                final long fileSize = origFile.length();
                final String md5Str = StringEncoder.stringMd5(origFile.getAbsolutePath() + "_" + fileSize + "_" + updateTime);
                if (TextUtils.isEmpty(md5Str)) {
                    return null;
                }
                segCacheFile = new File(segmentCacheDir, getSegmentIndexPrefix(segIdx) + md5Str + ".png");
            }
        }
        return segCacheFile;
    }

    public static Bitmap getBackupSegmentImage(Uri uri, int segIdx) {
        File segmentCacheFile = getBackupSegmentFile(uri, segIdx);
        // A failed decode returns null from decodeStream, and an I/O error is logged, so the
        // caller gets null whenever no usable cache file exists.
        if (segmentCacheFile != null && segmentCacheFile.exists()) {
            try (FileInputStream fis = new FileInputStream(segmentCacheFile)) {
                return BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                Logger.d("SegmentCacheUtils", "getBackupSegmentImage error", e);
            }
        }
        return null;
    }

    public static String getSegmentIndexPrefix(int segIdx) {
        return getSegmentFilePrefix() + segIdx + "_";
    }

    public static String getSegmentFilePrefix() {
        return "seg";
    }

    public static boolean isSegmentCacheFile(String path) {
        if (path == null) {
            return false;
        }

        File pathFile = new File(path);
        if (!pathFile.exists() || !pathFile.isFile()) {
            return false;
        }

        File segCacheDir = getSegmentCacheDir();
        if (segCacheDir == null) {
            return false;
        }

        if (!pathFile.getName().startsWith(getSegmentFilePrefix())) {
            return false;
        }

        // The path must lie textually under the cache directory's absolute path; no
        // canonicalisation is done.
        return pathFile.getAbsolutePath().startsWith(segCacheDir.getAbsolutePath());
    }

    /**
     * Zero-length files are excluded from trimming, so they never count toward the limit.
     */
    public static boolean isNonEmptyFileWithPrefix(String prefix, File f) {
        return f.length() > 0 && f.getName().startsWith(prefix);
    }

    public static int compareByLastModified(File left, File right) {
        return Long.compare(left.lastModified(), right.lastModified());
    }

    public static void trimSegmentCache() {
        File segmentCacheDir = getSegmentCacheDir();
        if (segmentCacheDir == null) {
            return;
        }

        String prefix = getSegmentFilePrefix();
        File[] files = segmentCacheDir.listFiles(cacheFile -> isNonEmptyFileWithPrefix(prefix, cacheFile));
        if (files != null && files.length > 0) {
            // Oldest first, so the oldest files are deleted
            Arrays.sort(files, (a, b) -> compareByLastModified(a, b));
            // Deletes enough of the oldest files to leave 11 before the new one is written: 15
            // files gives 4 deletions, and with 11 or fewer the count is zero or negative, so
            // nothing is deleted.
            int deleteFileCount = files.length - MAX_SEGMENT_FILES_COUNT + 1;
            for (int i = 0; i < deleteFileCount; ++i) {
                files[i].delete();
            }
        }
    }
}
