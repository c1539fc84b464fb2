/*
 * Builds, and creates on disk, the folders for effects under <external>/biugo/.effectdata, and
 * reads and writes each effect's check.json. Each effect has a folder named by its md5, with its
 * zip beside it as <md5>.zip and check.json inside the folder holding a file count.
 * StickerDataHelper compares that stored count with countFiles on the folder to decide whether an
 * unzip is complete. Every path getter creates the folders it touches as a side effect.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

import android.os.Environment;

import com.bi.basesdk.util.FileUtils;
import com.bi.basesdk.util.FileUtils2;
import com.zalsaza.toolbox.common.EmptyChecks;
import com.yy.mobile.util.log.MLog;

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

public class EffectDataUtils {

  /**
   * 效果数据列表cache  local文件
   */
  private static String effectDataDir = "biugo/.effectdata";
  /**
   * Empty until the first getBaseDir call, then the absolute base path reused by later calls.
   */
  private static String cachedBaseDir = "";

  public static String getZipPath(String fileName){
    // Also creates the md5 folder; for md5 abc the result is <base>/abc.zip, a sibling of the
    // folder <base>/abc.
    return ensureUnzipDir(fileName)+ ".zip";
  }

  public static String getCheckJsonPath(String fileName) {
    return ensureUnzipDir(fileName) + File.separator + "check.json";
  }


  /**
   * Returns -1 when check.json is missing, unreadable, not valid JSON or lacks a count key.
   */
  public static int getCheckFileCount(String fileName) {
    String checkJsonPath = EffectDataUtils.getCheckJsonPath(fileName);
    File checkFile = new File(checkJsonPath);
    StringBuilder sb = new StringBuilder();
    int fileCount = -1;
    BufferedReader in = null;
    String jsonStr;
    try {
      in = new BufferedReader(new FileReader(checkFile));
      String line;
      while ((line = in.readLine()) != null) {
        sb.append(line);
      }
      JSONObject jsonObject = new JSONObject(sb.toString());
      fileCount = jsonObject.getInt("count");
      jsonStr = "getCheckFileCount count:" + fileCount;
      MLog.info("EffectDataUtils", jsonStr);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      FileUtils2.closeQuietly(in);
    }
    return fileCount;
  }

  public static String ensureUnzipDir(String eid){
    String path = getBaseDir()+ File.separator +eid;
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  public static String getBaseDir(){

    String path = cachedBaseDir;
    if(EmptyChecks.isEmptyText(cachedBaseDir)) {
      path = Environment.getExternalStorageDirectory() + "/" + effectDataDir;
    }

    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }

    // After the first call the cached path is reused, but the folder is still recreated if it was
    // deleted.
    cachedBaseDir = dir.getAbsolutePath();
    return cachedBaseDir;
  }

  public static String getEffectListPath(String catch_path) {
    return getBaseDir() + File.separator + "Effectlist_" + catch_path + ".json";
  }

  /**
   * 取得文件夹下所有文件的个数
   */
  public static int countFiles(String filePath) {
    // Counts files recursively; folders themselves add nothing. A path that is not a directory,
    // even one that does not exist, counts as 1.
    int count = 0;

    File f = new File(filePath);
    if (f.isDirectory()) {
      File[] fileArrays = f.listFiles();
      for (int i = 0; i < fileArrays.length; i++) {
        if (fileArrays[i].isDirectory()) {
          count = count + countFiles(fileArrays[i].getAbsolutePath());
        } else {
          count++;
        }
      }
    } else {
      count++;
    }

    return count;

  }

  public static boolean isUnzipped(String md5) {
    // Only checks that an entry named md5 exists under the base folder, not what it contains.
    return FileUtils.isFileExists(EffectDataUtils.getBaseDir() + File.separator + md5);
  }

  /**
   * Writes {"count":N} as check.json in the md5 folder. The stream is closed even if writing
   * throws.
   */
  public static void writeCheckFile(String md5, int count) {
    String checkJsonPath = EffectDataUtils.getCheckJsonPath(md5);
    File checkFile = new File(checkJsonPath);

    String jsonStr;
    DataOutputStream os = null;
    try {
      os = new DataOutputStream(new FileOutputStream(checkFile));

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("count", count);
      jsonStr = jsonObject.toString();
      MLog.info("EffectDataUtils","unzipFile jsonStr:"+ jsonStr);
      // writeBytes keeps only the low byte of each char, which is enough for this all-ASCII JSON,
      // e.g. {"count":12}.
      os.writeBytes(jsonStr);

      os.flush();
      os.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      FileUtils2.closeQuietly(os);
    }
  }
}
