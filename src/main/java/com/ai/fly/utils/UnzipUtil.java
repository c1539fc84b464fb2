/*
 * Extracts a zip that lacks the .zip suffix. unzip renames the file to name.zip, then unzipFile
 * writes every entry into outFolder/<original name> with entry folders flattened, deletes the
 * archive and calls unZipComplete. The listener and fileName are both shared statics, so
 * setCallback must run before unzip, and overlapping calls share one fileName.
 */
package com.ai.fly.utils;

import android.text.TextUtils;

import com.dralavo.commonutil.util.AppLogger;
import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压Zip文件的工具类
 *
 */
public class UnzipUtil {

    public static UnzipListener callback;

    /**
     * Set by unzip and read by unzipFile to name the output subfolder; calling unzipFile on its
     * own reuses the last value, or null.
     */
    public static String fileName;

    public static void setCallback(UnzipListener listener) {
        callback = listener;
    }

    public static void unzip(String filePath, String outFolderPath) {
        try {
            File file = new File(filePath);
            fileName = file.getName();
            // After a successful rename the original path no longer exists, and the archive can
            // only be reached as name.zip.
            File zipfile = new File(filePath + ".zip");
            if (file.isFile() && file.exists()) {
                if (file.renameTo(zipfile)) {
                    unzipFile(zipfile, outFolderPath);
                } else {
                    AppLogger.logError("SDK素材文件rename失败");
                    callback.unZipError();
                }
            } else {
                AppLogger.logError("SDK素材文件rename失败");
                callback.unZipError();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError("SDK素材文件解压失败");
            callback.unZipError();
        }
    }

    /**
     * 解压zip文件到指定路径
     *
     * @param zipfile   压缩包文件
     * @param outFolder 解压后的目标目录
     * @throws IOException
     */
    public static void unzipFile(File zipfile, String outFolder) throws IOException {
        // Returns silently, without calling the listener, when the archive is missing or the
        // output folder is empty.
        if (zipfile == null || !zipfile.exists() || TextUtils.isEmpty(outFolder)) {
            return;
        }

        ZipFile zf = new ZipFile(zipfile, ZipFile.OPEN_READ);
        try {
        OutputStream os;
        InputStream is;
        Enumeration<? extends ZipEntry> e = zf.entries();
        //遍历zip文件中的所有压缩文件,并解压该压缩文件.
        byte[] buffer = new byte[1024];
        while (e.hasMoreElements()) {
            ZipEntry ze = e.nextElement();
            // Folder entries only make sure outFolder/fileName exists; their own names are not
            // recreated.
            if (ze.isDirectory()) { // 判断当前文件是否是文件夹
                Logger.debug("upZipFile", "ze.getName() = " + ze.getName()); //文件夹名
                String dirPath = outFolder + "/" + fileName;
                Logger.debug("upZipFile", "dirPath = " + dirPath);
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdir();// 创建当前文件夹
                }
            } else {
                Logger.debug("upZipFile", "ze.getName() = " + ze.getName());
                // Keeps only the part after the last slash: entry "img/a/bg.png" with fileName
                // "pack" becomes "pack/bg.png", so files with the same name from different folders
                // overwrite each other.
                String outPutFileName = fileName + "/" + ze.getName().substring(ze.getName().lastIndexOf("/") + 1, ze.getName().length());
                new File(outFolder + "/" + fileName).mkdir(); // top-level files come without a folder entry
                os = new BufferedOutputStream(new FileOutputStream(new File(outFolder + "/" + outPutFileName)));
                try {
                    is = new BufferedInputStream(zf.getInputStream(ze));
                    try {
                        int readLen;
                        while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, readLen);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    os.close();
                }
            }
        }
        } finally {
            zf.close();
        }
        // 删除压缩包
        zipfile.delete();
        callback.unZipComplete();
    }

    public interface UnzipListener {
        void unZipComplete();

        void unZipError();
    }
}
