/*
 * Resolves storage folders. A base app folder is chosen between external files and internal cache,
 * and a shenqu folder with its subfolders sits under it. Snapshot and sketch folders sit under
 * CommonUtils' app root. The snapshot and shenqu getters create the folder when it is missing,
 * while getSketchDir only builds the path. getSnapshotDirByType picks a snapshot folder from a
 * type string, and createDownloadFile also creates an empty file in a shenqu subfolder.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.os.Environment;

import com.bi.minivideo.data.bean.VideoInfo;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

public class StoragePathUtils {

    /**
     * app程序目录
     */
    public static String getAppStorageDir() {
        Context context = BasicConfig.getInstance().getAppContext();
        String dir = null;
        // External files are used when BasicConfig reports external storage available or the
        // primary external storage is not removable; otherwise the internal cache is used.
        if (BasicConfig.getInstance().isExternalStorageAvailable() || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalFilesDir(null).getPath();
        } else {
            dir = context.getCacheDir().getPath();
        }
        return dir;
    }

    /**
     * 脚本截图目录
     */
    public static String getScriptSnapshotDir() {
        File file = new File(CommonUtils.getAppRootDir() + File.separator + "sciprtsnapshot");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 神曲文件目录
     */
    public static String getShenquDir(String subDir) {
        String shenquDir = getAppStorageDir() + File.separator + "shenqu";
        // A blank subDir yields the shenqu folder itself; subDir "a" gives <app storage>/shenqu/a.
        if (!BlankUtil.isBlank(subDir)) {
            shenquDir += File.separator + subDir;
        }

        File file = new File(shenquDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return shenquDir;
    }

    /**
     * 神曲草稿文件目录
     */
    public static String getSketchDir() {
        return CommonUtils.getAppRootDir() + File.separator + "sketch";
    }

    /**
     * 针对不同的实体根据不同的type返回对应的存放图片的位置
     */
    public static String getSnapshotDirByType(String type) {
        // Only "3" and "7" have their own folders; every other string falls back to VideoInfo's
        // record snapshot folder. A null type throws NullPointerException.
        switch (type) {
            case "3":
                return getScriptSnapshotDir();
            case "7":
                return getTalkSongSnapshotDir();
            default:
                return VideoInfo.getRecordSnapshotDir();
        }
    }

    /**
     * 短词曲截图保存文件夹
     *
     * @return 返回对应的截屏文件夹
     */
    public static String getTalkSongSnapshotDir() {
        File file = new File(CommonUtils.getAppRootDir() + File.separator + "talksongsnapshot");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 创建下载的文件夹
     */
    public static String createDownloadFile(String subDir, String fileName) throws IOException {
        // A blank subDir becomes "download", giving <app storage>/shenqu/download/fileName. An
        // existing file is kept, and an IOException from createNewFile reaches the caller.
        subDir = BlankUtil.isBlank(subDir) ? "download" : subDir;
        File file = new File(getShenquDir(subDir) + File.separator + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }
}
