/*
 * Lays out where game resources are stored on disk and reads what was unpacked there. Every path
 * helper goes through getBaseDir, which fixes the cacheDir root, and most go through getGameDir,
 * which creates the per-resource directory as a side effect. writeCheckFileCount and
 * getCheckFileCount share a check.json file holding a "count" value, and countFiles counts
 * unpacked files. resolveGameFiles scans an unpacked directory to fill an ExpressionExtInfo, and
 * toExpressionInfo turns a GameItem into the ExpressionInfo that this scan attaches.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import app.log.Logger;
import com.bi.minivideo.utils.FileValidator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏表信息的工具类
 */

public class GameDataUtils {

    /** 保存游戏资源的根目录 */
    public static String cacheDirName = "bi/.gamedata";
    /** 保存游戏资源的根目录,结构为${cacheDir}/filename */
    public static String  cacheDir = "";

    /**
     * Copies the bean's fields across unchanged, takes mType from the item rather than the bean,
     * and stores both the raw expandJson and its parsed object; the parsed object is a new empty
     * one when expandJson is empty.
     */
    public static ExpressionInfo toExpressionInfo(GameItem item) {
        GameBean bean = item.getGameBean();
        ExpressionInfo info = new ExpressionInfo();
        info.mImgId = String.valueOf(bean.id);
        info.mTitle = bean.name;
        info.mThumbnailUrl = bean.thumb;
        info.mUrl = bean.url;
        info.md5 = bean.md5;
        info.mTip = bean.tip;
        info.operationType = bean.operationType;

        info.mType = String.valueOf(item.type);
        info.mResourceType = bean.resourceType;
        info.mTopicName = bean.topicName;
        info.expandJsonObj = bean.getExpandJsonObj();
        info.mExpandJson = bean.expandJson;

        return info;
    }

    /**
     * getGameDir creates the directory, so the zip path sits beside it: for "abc" this gives
     * base/abc.zip, while base/abc/ already exists.
     */
    public static String getZipPath(String fileName) {
        return GameDataUtils.getGameDir(fileName) + ".zip";
    }

    public static String getCheckFilePath(String fileName) {
        return GameDataUtils.getGameDir(fileName) + File.separator + "check.json";
    }

    /**
     * Creates base/fileName when it is missing, does not check whether mkdirs succeeded, and
     * returns the absolute path either way.
     */
    public static String getGameDir(String fileName) {
        String path = GameDataUtils.getBaseDir() + File.separator + fileName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Reads check.json whole and returns its "count". A missing file, a read error, malformed JSON
     * or a missing count key all give -1.
     */
    public static int getCheckFileCount(String fileName) {
        int result = -1;
        String filePath = getCheckFilePath(fileName);
        File file = new File(filePath);
        BufferedReader bur = null;
        StringBuilder sb = new StringBuilder();
        try {
            bur = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = bur.readLine()) != null) {
                sb.append(line);
            }
            JSONObject jsonObject = new JSONObject(sb.toString());
            result = jsonObject.getInt("count");
            MLog.info("GameDataUtils", "getCheckFileCount count:" + result);
        } catch (IOException e) {
            result = -1;
            e.printStackTrace();
        } catch (JSONException e) {
            result = -1;
            e.printStackTrace();
        } finally {
            FileUtil.safeClose(bur);
        }
        return result;
    }

    /**
     * A path that is not a directory counts as one, even if it does not exist. A directory adds up
     * its regular files at every depth: a folder with two files and a subfolder of three files
     * gives 5, and an empty directory gives 0.
     */
    public static int countFiles(String path) {
        int number = 0;
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    number = number + countFiles(files[i].getAbsolutePath());
                } else {
                    number++;
                }
            }
        } else {
            number++;
        }
        return number;
    }


    /**
     * The first call sets cacheDir under the external cache directory. If that directory cannot be
     * created, the app's internal files directory is used instead. cacheDir is then overwritten
     * with whichever absolute path was chosen, so later calls start from it.
     */
    public static String getBaseDir() {
        if (FP.empty(GameDataUtils.cacheDir)) {
            cacheDir = RuntimeContext.getContext().getExternalCacheDir() + File.separator + cacheDirName;
        }
        File base = new File(cacheDir);
        if (!base.exists()) {
            if (!base.mkdirs()) {
                base = new File(RuntimeContext.getContext().getFilesDir() + File.separator + cacheDirName);
            }
        }
        cacheDir = base.getAbsolutePath();
        return cacheDir;
    }

    public static String getGameListPath() {
        return GameDataUtils.getBaseDir() + File.separator + "gamelist.json";
    }

    /**
     * Tests base/fileName through FileUtil.isFileExist; only getBaseDir may create a directory
     * here.
     */
    public static boolean isGameFileExist(String fileName) {
        return FileUtil.isFileExist(GameDataUtils.getBaseDir() + File.separator + fileName);
    }

    public static void resolveGameFiles(ExpressionInfo info, String unZipPath, ExpressionExtInfo extInfo) {

        // expressionInfo is attached before any check, so an invalid or unlistable directory still
        // returns with the info set but no paths filled.
        extInfo.expressionInfo = info;
        File file = new File(unZipPath);
        if (!FileValidator.isValid(file)) {
            return;
        }

        File[] children = file.listFiles();
        if (children == null) {
            Logger.warn("GameDataUtils", "get unzip files null path:%s may invalid", unZipPath);
            return;
        }

        // 获取路径，*.conf 格式文件路径
        for (File aFile : children) {
            if (FileValidator.isValid(aFile)) {
                if (aFile.getAbsolutePath().toLowerCase().endsWith(".conf")) {
                    extInfo.filePath = aFile.getParent();
                    if (StringUtils.isEmpty(info.operationType)
                            || info.operationType.equals("3")) {
                        return;
                    }
                }
            }
        }

        // 获取路径，.ofgame 格式文件路径
        for (File aFile : children) {
            if (FileValidator.isValid(aFile)) {
                String filePathTemp = aFile.getAbsolutePath().toLowerCase();
                // An .ofgame file replaces filePath with its own path and ends the scan at once,
                // so audio files that come after it in listFiles order stay unset.
                if (filePathTemp.endsWith(".ofgame")) {
                    extInfo.filePath = aFile.getAbsolutePath();
                    return;
                }

                // Any name ending in bgmusic.mp3 matches, and a later match in the listing
                // overwrites an earlier one; the same holds for the two checks below.
                if (filePathTemp.endsWith("bgmusic.mp3")) {
                    extInfo.voicePath = aFile.getAbsolutePath();
                }

                if (filePathTemp.endsWith("effectconfig.txt")) {
                    extInfo.changeVoicePath = aFile.getAbsolutePath();
                }

                if (filePathTemp.endsWith("example.mp3")) {
                    extInfo.changeVoiceExPath = aFile.getAbsolutePath();
                }
            }
        }
    }

    /**
     * Write the file count to the check file of the game directory
     */
    public static void writeCheckFileCount(String fileName, int lenth) {
        // Writes the count into the resource's check.json, and getCheckFilePath creates the
        // resource directory first if needed.
        String filePath = GameDataUtils.getCheckFilePath(fileName);

        File zipFile = new File(filePath);
        DataOutputStream out = null;
        try {
            // FileOutputStream truncates any previous check.json, so the old content is replaced,
            // not appended to.
            out = new DataOutputStream(new FileOutputStream(zipFile));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("count", lenth);
            String jsonStr = jsonObject.toString();
            MLog.info("GameDataUtils", "unzipFile jsonStr:" + jsonStr);
            // writeBytes keeps only the low byte of each character, which is enough for this ASCII
            // JSON. Failures below are only printed and never reported to the caller.
            out.writeBytes(jsonStr);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.safeClose(out);
        }
    }
}
