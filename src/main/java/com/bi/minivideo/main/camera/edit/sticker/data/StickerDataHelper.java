/*
 * Keeps the effect list and its files on disk in step with the parsed data. cacheEffectData writes
 * an EffectData as UTF-8 JSON on an IO thread and loadEffectData reads it back, while
 * prefetchImages hands the first category's icon URLs to ImageLoader2. markDownloaded decides
 * whether an effect is already usable locally by checking its zip and digest, and, through
 * isUnzipValid, the file count stored in check.json against the files actually in its folder.
 */
package com.bi.minivideo.main.camera.edit.sticker.data;

import io.reactivex.functions.Function;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.FileUtils;
import com.bi.basesdk.util.FileUtils2;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.app.utils.GsonUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.zalsaza.toolbox.common.EmptyChecks;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class StickerDataHelper {

    public static void prefetchData(EffectData data){
        prefetchImages(data);
    }

    public static EffectData loadEffectData(String path) {
        return readEffectData(path);
    }

    /**
     * 采用JSON格式把数据缓存到本地文件
     */

    public static void cacheEffectData(EffectData data, final String catch_path) {
        // Fire-and-forget: the write runs on an IO thread and the caller neither waits nor learns
        // the outcome.
        Single.just(data)
                .subscribeOn(Schedulers.io())
                .map(new Function<EffectData, String>() {
                    @Override
                    public String apply(EffectData data) throws Exception {
                        // Example: catch_path "sticker" gives <base>/Effectlist_sticker.json.
                        String path = EffectDataUtils.getEffectListPath(catch_path);
                        File cacheFile = new File(path);
                        // An existing file is deleted and the FileOutputStream below recreates it,
                        // so each call replaces the whole cache.
                        if (cacheFile.exists()) {
                            FileCopyUtil.deleteFile(cacheFile);
                        } else {
                            // The parent is created by getBaseDir; if it still does not exist,
                            // nothing is written and an empty path is returned.
                            if(!cacheFile.getParentFile().exists()){
                                MLog.info("FilterListDataPreLoadHelp","cache file parent dir not exists, no premission!");
                                return "";
                            }
                            cacheFile.createNewFile();
                        }

                        DataOutputStream os = null;
                        try {
                            os = new DataOutputStream(new FileOutputStream(cacheFile));
                            String jsonStr = GsonUtil.toJsonDefault(data);
                            MLog.debug("FilterListDataPreLoadHelp","cacheData jsonStr:"+ jsonStr);
                            byte[] datas = jsonStr.getBytes("utf-8");
                            os.write(datas);
                            os.flush();
                            os.close();
                        } catch (FileNotFoundException e) {
                            MLog.error("FilterListDataPreLoadHelp", "cacheData = " + e);
                        } catch (Throwable e) {
                            MLog.error("FilterListDataPreLoadHelp", "cacheData = " + e);
                        } finally {
                            FileUtils2.closeQuietly(os);
                        }
                        return path;
                    }
                })
                .subscribe(path -> onCacheSaved(path),throwable -> onCacheError(throwable));
    }

    private static void onCacheError(Throwable throwable) throws Exception {

    }

    private static void onCacheSaved(String path) throws Exception {
    }


    /**
     * 预加载第一个分类下特效的图标图片
     *
     * @param data
     */
    private static void prefetchImages(EffectData data) {
        if (data == null) {
            return;
        }

        if (EmptyChecks.isEmptyCollection(data.dataBeans)) {
            return;
        }

        // Only the first category is prefetched.
        List<EffectBean2> items = data.dataBeans.get(0).effectBeans;
        if (EmptyChecks.isEmptyCollection(items)) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            EffectBean2 iconEffectItem = items.get(i);
            if (iconEffectItem != null) {
                // recommendPic is used over thumb; an entry with neither is skipped.
                if (!EmptyChecks.isEmptyText(iconEffectItem.recommendPic)) {
                    ImageLoader2.preloadData(iconEffectItem.recommendPic);
                } else if (!EmptyChecks.isEmptyText(iconEffectItem.thumb)) {
                    ImageLoader2.preloadData(iconEffectItem.thumb);
                }
            }
        }
    }

    /**
     * 如果已经下载到本地,设置zip路径和下载状态
     */
    public static void markDownloaded(EffectItem2 item, EffectBean2 effectBean) {

        // getZipPath also creates the md5 folder; the zip is looked for at <base>/<md5>.zip.
        String zip_path = EffectDataUtils.getZipPath(effectBean.md5);

        if(!FileUtils.isFileExists(zip_path)){ // 如果zip文件不存在,说明文件不在
            return ;
        }

        // 如果zip文件存在,且zip文件没有损坏,则判定当前文件已经下载
        if(!isUnzipValid(item,effectBean)) {
            // The computed digest must equal effectBean.md5 exactly, as String.equals is
            // case-sensitive; on a mismatch the item stays at state 0, and StickerModel then
            // starts a download for it.
            if (!MD5Utils.fileMd5(new File(zip_path)).equals(effectBean.md5)) {
                MLog.info("FilterListDataPreLoadHelp", "Filter %s had downloaded ", effectBean.md5);
                return;
            }

            // A zip whose digest matches but whose folder failed the check is unzipped again
            // before the item is marked ready.
            FetchMaterialZipHelper.unzipEffect(item);

        }

        MLog.info("FilterListDataPreLoadHelp", "Filter %s had downloaded ", effectBean.md5);
        // Both paths that reach here end in state 2 with zipPath set; unzipPath is left to the
        // caller.
        item.zipPath = zip_path;
        item.downloadState = 2;
    }

    private static EffectData readEffectData(String path) {
        File cacheFile = new File(path);
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), "utf-8"));
            String line;
            // Lines are joined without line breaks, which JSON allows between tokens.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            return GsonUtil.fromJsonDefault(sb.toString(), EffectData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(in);
        }
        // Reached only after an IOException, such as a missing cache file.
        return null;
    }

    /**
     * Example: check.json says 5 and the md5 folder holds 4 content files plus check.json, so
     * countFiles gives 5 and the folder is valid; check.json is counted because it sits in the
     * same folder.
     */
    private static boolean isUnzipValid(EffectItem2 item, EffectBean2 effectBean) {
        if(!EffectDataUtils.isUnzipped(effectBean.md5)){
            MLog.info("FilterListDataPreLoadHelp", "isUnzipDir not Exists:"+effectBean.md5);
            return false;
        }
        int fileCount = EffectDataUtils.getCheckFileCount(item.getEffect().md5);
        // Covers the -1 from a missing or unreadable check.json as well as a stored count of zero.
        if( fileCount <= 0) {
            MLog.info("FilterListDataPreLoadHelp", "getCheckFileCount md5:"+effectBean.md5 + " fileCount:"+ fileCount);
            return false;
        }

        int realCount = EffectDataUtils.countFiles(EffectDataUtils.ensureUnzipDir(item.getEffect().md5));
        if( realCount <= 0) {
            MLog.info("FilterListDataPreLoadHelp", "getFileCount md5:"+effectBean.md5 + " realCount:"+ realCount);
            return false;
        }

        if( fileCount != realCount) {
            MLog.info("FilterListDataPreLoadHelp", "Filter %s fileCount != realCount fileCount: %s realCount: %s", effectBean.md5, fileCount, realCount);
            return false;
        }

        return true;
    }
}
