/*
 * Copies media-store content URIs in a list of resources into files in a target directory.
 * copyToDir submits one CopyTask per item through ThreadUtil, then waits on each task's Future in
 * submit order on the calling thread. The caller's list is changed in place: items whose copy
 * fails are removed, and copied items get the new file path. Every outcome, including bad input or
 * an unusable directory, reaches the callback through a post to the main thread. Since copyToDir
 * blocks on Future.get until each task ends, its caller waits for all the copies.
 */
package com.yy.bimodule.resourceselector.resource.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import app.log.Logger;
import media.store.MediaStoreHelper;

/**
 * 拷贝本地资源到本地目录
 */
public class ResourceCopyUtil {

    public ResourceCopyUtil() {
    }

    /**
     * 结果异步回调
     * @see ResourceCopyUtil#copyToDir(ArrayList, String, String, CopyCallback)
     */
    public interface CopyCallback {
        /**
         * 回调结果，在主线程回调
         * @param result 是否成功
         * @param msg 成功失败说明
         * @param localResultList 拷贝处理完成的结果
         */
        void onResult(boolean result, String msg, ArrayList<LocalResource> localResultList);
    }

    /**
     * Both notify helpers report failure with a fixed message and the given list, and do nothing
     * when the callback is null.
     */
    public static void notifyParamError(CopyCallback callback, ArrayList<LocalResource> localResultList) {
        if (callback != null) {
            callback.onResult(false, "param error", localResultList);
        }
    }

    public static void notifyDstDirError(CopyCallback callback, ArrayList<LocalResource> localResultList) {
        if (callback != null) {
            callback.onResult(false, "dstDir error", localResultList);
        }
    }

    /**
     * 拷贝本地资源到本地目录
     *
     * @param localResourceList 拷贝所有的图片集合,中间过程会直接修改 localResourceList 数据
     * @param dstDir          拷贝的目录
     * @param extension       拷贝文件的后缀，为空时按资源类型决定
     * @param callback        结果回调，此回调在主线程中被调用
     */
    public void copyToDir(final ArrayList<LocalResource> localResourceList, final String dstDir,String extension, final CopyCallback callback) {
        // A null or empty list ends early, but the error is still posted to the main thread, so
        // the callback runs on the same thread as for a finished copy.
        if (localResourceList == null || localResourceList.size() <= 0) {
            ThreadUtil.postToMain(() -> notifyParamError(callback, localResourceList));

            return;
        }

        // If dstDir is missing and cannot be created, the app cache directory is used instead; the
        // directory error is reported only when that is missing too.
        File dstFile = new File(dstDir);
        if (!dstFile.exists()) {
            if (!dstFile.mkdirs()) {
                dstFile = RuntimeContext.getContext().getCacheDir();
                if (!dstFile.exists()) {
                    ThreadUtil.postToMain(() -> notifyDstDirError(callback, localResourceList));
                    return;
                }
            }
        }

        int size = localResourceList.size();
        Logger.info("LocalResAndTen", "path dir:" + dstFile.getAbsolutePath());
        final List<Future<LocalResource>> futureList = new ArrayList<>();
        // Keeps the original order, because removals below shift localResourceList. Example: with
        // three items where the first fails, it is removed, yet the second future still matches
        // sourceList.get(1).
        final List<LocalResource> sourceList = new ArrayList<>(localResourceList);
        for (int i = 0; i < size; i++) {
            LocalResource localResource = localResourceList.get(i);
            // The index goes into the task so that files created in the same millisecond still get
            // different names.
            Future<LocalResource> completableFutureTask = ThreadUtil.submitCallable(new CopyTask(localResource, extension, dstFile, i));
            futureList.add(completableFutureTask);
        }

        //阻塞拿到结果
        Future<LocalResource> future = null;
        boolean copyFailed = false;
        int index = 0;
        try {
            for (Iterator<Future<LocalResource>> it = futureList.iterator(); it.hasNext(); ) {
                future = it.next();
                // Results are read in submit order; one failing get skips the rest, and the
                // callback below then reports failure with the list as it stands.
                LocalResource copyTaskResult = future.get();
                // Null means a content URI failed to copy. Items that are not content URIs come
                // back unchanged and are kept.
                if (copyTaskResult == null) {
                    localResourceList.remove(sourceList.get(index));// 拷贝失败, 则删除
                }
                index++;
                if (copyTaskResult != null) {
                    Logger.debug("LocalResAndTen", "final result:" + copyTaskResult.path);
                }
            }
        } catch (Exception e) {
            if (future != null) {
                future.cancel(true);// 取消当前出错的任务, 不再等待后面的结果
            }
            copyFailed = true;
            e.printStackTrace();
        } finally {
            // finally runs after a full loop and after an exception alike, so the callback is
            // posted once. Items removed before a failure stay removed in the list it gets.
            final boolean result = !copyFailed;
            Logger.debug("LocalResAndTen", "final localResourceList");
            ThreadUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(result, result ? "success" : "copy error", localResourceList);
                    }
                }
            });
        }
    }

    /**
     * 拷贝本地资源任务
     */
    public static class CopyTask implements Callable<LocalResource> {
        /**
         * The same object that sits in the caller's list; its path is overwritten when a copy
         * succeeds.
         */
        public final LocalResource resource;
        public final String extension;
        public final File dstDir;
        public final int index;

        public CopyTask(LocalResource resource ,String extension, File dstDir, int index) {
            this.resource = resource;
            this.extension = extension;
            this.dstDir = dstDir;
            this.index = index;
        }

        @Override
        public LocalResource call() throws Exception {
            LocalResource copyPhoto = resource;
            if (copyPhoto != null) {
                String sourceUrl = copyPhoto.path;
                Logger.debug("LocalResAndTen", this.index + " start sourceUri:" + sourceUrl);
                // 如果是本地地址是 uri，那么拷贝的时候需要转成文件
                if (sourceUrl.startsWith("content://media")) {
                    final String filePath = dstDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "_" + this.index + getExtension(sourceUrl, extension);
                    //这里是一个耗时操作
                    boolean success = MediaStoreHelper.copyUriToFile(Uri.parse(sourceUrl), filePath);
                    // On failure the path is left untouched and null is returned, which copyToDir
                    // treats as a failed item.
                    if (success) {
                        copyPhoto.path=filePath;// 换成拷贝文件路径
                        Logger.debug("LocalResAndTen", this.index + " end sourceUri:" + sourceUrl + ",dstPath:" + filePath);
                    } else {
                        return null;
                    }

                }
            }

            return copyPhoto;
        }
    }

    /**
     * A non-empty caller extension wins. Otherwise legacy image URIs get .jpg, legacy video URIs
     * get .mp4, and anything else gets nothing. The result is appended directly to the name, so a
     * caller's extension must include its dot.
     */
    public static String getExtension(String path, String extension){
        if (!TextUtils.isEmpty(extension)){
            return extension;
        }
        if (MediaStoreHelper.isLegacyImageUri(path)) {
            return ".jpg";
        }
        if (MediaStoreHelper.isLegacyVideoUri(path)) {
            return ".mp4";
        }
        return "";
    }
}
