/*
 * Creates and cleans the folders and names used while recording, making each folder with mkdirs
 * when it is missing. The folders are a screenShot folder under a given path, a timestamped folder
 * per call under the app's external cache, and a camera folder under external storage. File names
 * join an IdGenerator id with the current milliseconds. The delete helpers remove a directory's
 * children, either all of them or only those with a numeric prefix, and log errors instead of
 * throwing. isDeviceSupported decides support from a type and a GL flag check.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.os.Environment;

import com.dralavo.commonutil.util.IdGenerator;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.zalsaza.toolbox.gles.utils.GlesUtils;

import java.io.File;

import session.RecordSessionManager;
import tv.athena.util.RuntimeInfo;

/**
 * 用于录制视频过程中,获取或构造保存录制输出文件的工具类
 *
 */

public class RecordFileUtils {


    /**
     * 创建截屏路径
     */
    public static String createScreenShotDir(String path) {
        // The absolute path is returned whether or not mkdirs succeeded.
        File dir = new File(path + "/screenShot");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 创建当前存放录制缓存目录. 临时文件需要清理
     */
    public static String createCameraCacheDir() {
        // Each call gets a new folder named by the current millisecond; two calls in the same
        // millisecond share one folder.
        String path = RuntimeInfo.getAppContext().getExternalCacheDir() + "/bi/.camera/" + System.currentTimeMillis();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 生成录制文件的文件名
     *
     * @return 文件名
     * @description 本项目统一输出以时间戳为文件名
     */
    public static String generateFileName() {
        return generateTimestampName();
    }

    public static String generateTimestampName() {
        long timeMillis = System.currentTimeMillis();
        // The id comes first and the millisecond count follows with no separator.
        return IdGenerator.generateId() + String.valueOf(timeMillis);
    }

    public static void deleteFilesInDir(String path) {
        try {
            File dir = new File(path);
            // Only the direct children are deleted and the directory itself stays. A missing path
            // or a plain file does nothing, and a null result from listFiles is skipped.
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (null != children && children.length > 0) {
                    for (File f : children) {
                        FileCopyUtil.deleteFile(f);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers cannot tell whether every child
            // was removed.
            MLog.error("RecordUtil", e.toString());
        }
    }

    public static void deleteFilesWithPrefix(int prefixIndex, String path) {
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (null != children && children.length > 0) {
                    for (File f : children) {
                        // Matches only names that begin with the index and "_", so prefix 1 does
                        // not match "11_a".
                        if (f.getName().startsWith(prefixIndex + "_")) {
                            FileCopyUtil.deleteFile(f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MLog.error("RecordUtil", e.toString());
        }
    }

    public static String getCameraStorageDir() {
        String subDir = "/bi/.camera";
        // Uses the same /bi/.camera subpath as createCameraCacheDir, but under the shared external
        // storage root and without a timestamp folder.
        String path = Environment.getExternalStorageDirectory() + subDir;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void enableRecordCapture() {
        RecordSessionManager.setCaptureEnabled(true);
    }

    /**
     * @param type 0 means the feature doesn't depend on the device
     */
    public static boolean isDeviceSupported(int type) {
        // Type 0 returns true without any device check.
        if (type == 0) {
            MLog.debug("RecordUtil", "isDeviceSupport DEPEND_ON_DEVICE_NO");
            return true;
        }
        // Any other type returns true when the GL flag is set. Otherwise the blacklist decides,
        // and since isInCpuMattingBlacklist returns false, the result is still true.
        if (isGlSupport301(BasicConfig.getInstance().getAppContext())) {
            MLog.debug("RecordUtil", "isDeviceSupport is isGlSupport301");
            return true;
        } else if (isInCpuMattingBlacklist()) {
            MLog.debug("RecordUtil", "isDeviceSupport false isInCpuMattingBlacklist");
            return false;
        } else {
            MLog.debug("RecordUtil", "isDeviceSupport true not isInCpuMattingBlacklist");
            return true;
        }
    }

    public static boolean isGlSupport301(Context context) {
        // True when the bit with value 2 is set in the flags; for example, flags 3 gives true and
        // flags 1 gives false.
        return (GlesUtils.getGlesSupportFlags(context) & 2) > 0;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }


    public static boolean isInCpuMattingBlacklist() {
        return false;
    }

}
