/*
 * Fetches the sticker catalogue from a server, parses it into sticker types and sticker lists, and
 * caches each list in memory by type id. Stickers whose id or md5 would resolve outside the cache
 * root, or that fail the device-support check, are dropped. A sticker is downloaded as a zip to
 * rootDir/tempzip_<imgId> and unpacked into rootDir/<imgId>/<md5>. fillExtInfo then scans that
 * folder for config, game and audio files. Results go out as Sly messages rather than return
 * values. Selection state (the current effect and music stickers, the click position and the usage
 * flags) is shared mutable state that reset() clears.
 */
package com.bi.minivideo.main.expression;

import android.os.Looper;

import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_onExpressionSuccess_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_onExpressionTypeError_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_onExpressionTypeSuccess_EventArgs;
import com.bi.minivideo.utils.ShortVideoFileUtils;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import config.ExpressionUrls;
import com.bi.minivideo.utils.FileValidator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import storage.AppCacheDirs;
import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.Sly;
import tv.athena.util.RuntimeInfo;

/**
 * Loads, caches and applies expression stickers.
 */
@ServiceRegister(serviceInterface = IExpressionCore.class)
public class ExpressionCoreImpl implements IExpressionCore {
    /**
     * Cache root that every sticker path is built under; isUnderRootDir accepts a path only if it
     * resolves inside this directory.
     */
    public static final String rootDir = AppCacheDirs.getCacheDir();
    /**
     * Download target prefix: one temp zip per sticker id, so two downloads of the same id write
     * to the same file.
     */
    public static final String tempZipPrefix = rootDir + File.separator + "tempzip_";
    private SafeDispatchHandler mSafeDispatchHandler = new SafeDispatchHandler(Looper.getMainLooper());
    /**
     * Synchronized because loadExpressionList writes it from a YYTaskExecutor worker thread while
     * getExpressionData reads it from callers.
     */
    public Map<String, ArrayList<ExpressionInfo>> expressionMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * The selected effect sticker; useExistingSticker and decompressAndUseFaceStickerFile compare
     * against it by reference to decide whether to build ext info for applying.
     */
    public ExpressionInfo currentExpression;
    public ExpressionInfo currentMusicExpression;
    /**
     * Set with clickType through setClickPosition; reset() restores 0 and "-1".
     */
    public int clickPosition;
    public String clickType;
    public boolean processingSticker = false;
    public boolean usingFaceSticker = false;
    public boolean musicExpressionForbidden = false;
    public boolean usingMusicExpression = false;
    public boolean usingGameExpression = false;
    public String currentMusicPath = null;
    public boolean resumeFromDraft = false;
    /**
     * Filled only when empty, by a successful catalogue response; cleared on failure only when the
     * request's typeId is "0".
     */
    public ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();

    public ExpressionCoreImpl() {
    }

    public static String getRootDir() {
        return rootDir;
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. Adding a trailing
     * separator stops a sibling such as "<root>x" from matching. Example: root /cache and id
     * "../etc" give /etc, which is rejected. The root itself is also rejected, because "/cache"
     * does not start with "/cache/". An IOException counts as outside.
     */
    private static boolean isUnderRootDir(String path) {
        try {
            String base = new File(rootDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when rootDir/imgId exists, holds an entry named md5, and that entry is not
     * empty according to ShortVideoFileUtils. When the id folder is missing and createIfNecessary
     * is set, the folder is created but the result is still false, so the caller downloads.
     */
    public final boolean tidyStickerCache(String imgId, String md5, boolean createIfNecessary) {
        MLog.debug("ExpressionCoreImpl", "[tidyStickerCacheDir] imgId=" + imgId + ", md5=" + md5);
        // Yields "<root>/<imgId>", e.g. "/cache/42" for imgId "42".
        String stickerCacheDir = String.format("%1$s%2$s%3$s", rootDir, File.separator, imgId);
        // The md5 subfolder is checked as well, so a crafted md5 cannot escape the root either.
        if (!isUnderRootDir(stickerCacheDir + File.separator + md5)) {
            return false;
        }
        boolean result = false;
        final File checkFile = new File(stickerCacheDir);

        if (ShortVideoFileUtils.isDirExists(checkFile)) {
            if (ShortVideoFileUtils.isDirContainFile(checkFile, md5)) {
                result = !ShortVideoFileUtils.isDirEmpty(stickerCacheDir + File.separator + md5);
            }
        } else if (createIfNecessary) {
            ShortVideoFileUtils.ensureDirectory(stickerCacheDir);
        }

        return result;
    }

    @Override
    public void restoreSketchExpression(ExpressionInfo expressionInfo) {
        MLog.info("ExpressionCoreImpl", "[restoreSketchExpression]");
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ExpressionExtInfo extInfo = new ExpressionExtInfo();
                boolean isUsing = false;
                if (expressionInfo != null) {
                    final String rawDownloadFilePath = getRootDir() + File.separator
                            + expressionInfo.mImgId + File.separator + expressionInfo.md5;
                    fillExtInfo(expressionInfo, rawDownloadFilePath, extInfo);
                    isUsing = true;
                }

                Sly.Companion.postMessage(new IExpressionClient_decompressFaceStickerFileSuccess_EventArgs(isUsing, extInfo));
            }
        });
    }

    @Override
    public boolean checkSketchExpression(ExpressionInfo expressionInfo) {
        MLog.info("ExpressionCoreImpl", "[checkSketchExpression]");
        if (null == expressionInfo ||
                StringUtils.isEmpty(expressionInfo.mImgId).booleanValue() ||
                StringUtils.isEmpty(expressionInfo.md5).booleanValue()) {
            return false;
        }
        return tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, false);
    }

    @Override
    public void requestExpressionList(final String typeId) {

        ResponseListener<String> listener = new ResponseListener<String>() {
            public void onResponse(String response) {
                onExpressionTypesResponse(typeId, response);
            }
        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                onExpressionTypesError(typeId, error);
            }
        };
        // The URL template is filled with the app version name without its snapshot suffix.
        String url = String.format(ExpressionUrls.EXPRESSION_LIST_URL, VersionUtil.getLocalVer(RuntimeInfo.getAppContext()).getVersionNameWithoutSnapshot());
        MLog.info("ExpressionCoreImpl", "[requestExpressionList] typeId = " + typeId);
        RequestManager.instance().submitStringQueryRequest(url, null, listener, errorListener);
    }

    /**
     * An empty response posts the current type list, which may be empty, as a success. A nonzero
     * "code" returns without posting any event. Types are parsed only while expressionTypes is
     * empty, so a repeat call after a successful load adds nothing and posts nothing. Any missing
     * required key throws a JSONException and goes to the catch block.
     */
    private void onExpressionTypesResponse(final String typeId, String response) {
        MLog.info("ExpressionCoreImpl", "[requestExpressionList] onResponse response = " + response);
        if (null == response || response.length() == 0) {
            Sly.Companion.postMessage(new IExpressionClient_onExpressionTypeSuccess_EventArgs(expressionTypes));
            return;
        }

        try {
            JSONObject root = new JSONObject(response);
            int code = root.getInt("code");
            if (code != 0) {
                return;
            }
            // This guard is what keeps types from being added twice; onExpressionTypesError clears
            // the list so a later response can fill it again.
            if (expressionTypes.size() == 0) {
                JSONArray jsonArray = root.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonType = (JSONObject) jsonArray.get(i);
                    ExpressionTypeInfo expressionType = new ExpressionTypeInfo();
                    expressionType.id = jsonType.getString("id");
                    expressionType.name = jsonType.getString("name");
                    expressionType.imgUrlUnSelected = jsonType.getString("thumb");
                    expressionType.imgUrlSelected = jsonType.getString("selectedThumb");
                    expressionTypes.add(expressionType);
                    JSONArray emoticons = jsonType.optJSONArray("emoticons");
                    final ArrayList<ExpressionInfo> list = new ArrayList<>();
                    //动态表情状态判断逻辑
                    for (int j = 0; j < emoticons.length(); j++) {
                        JSONObject jsonEmoticon = (JSONObject) emoticons.get(j);
                        ExpressionInfo emoticon = new ExpressionInfo();
                        emoticon.mTitle = jsonEmoticon.getString("name");
                        emoticon.mImgId = jsonEmoticon.getString("id");
                        emoticon.mThumbnailUrl = jsonEmoticon.getString("thumb");
                        emoticon.mUrl = jsonEmoticon.getString("url");
                        emoticon.md5 = jsonEmoticon.getString("md5");
                        emoticon.mTip = jsonEmoticon.getString("tip");
                        emoticon.operationType = jsonEmoticon.getString("operationType");
                        emoticon.mType = expressionType.id;
                        emoticon.mResourceType = jsonEmoticon.getString("resourceType");
                        emoticon.mTopicName = jsonEmoticon.getString("topicName");
                        // Skips stickers whose id or md5 would place files outside the cache root,
                        // e.g. an id of "../../x".
                        if (!isUnderRootDir(rootDir + File.separator + emoticon.mImgId + File.separator + emoticon.md5)
                                || !isUnderRootDir(tempZipPrefix + emoticon.mImgId)) {
                            MLog.info("ExpressionCoreImpl", "[requestExpressionList] invalid sticker id or md5, skip " + emoticon.mImgId);
                            continue;
                        }
                        // Stickers that fail the device-support check on their expandJsonObj are
                        // left out of the list handed to loadExpressionList.
                        if (!GameBean.isDeviceSupport(emoticon.expandJsonObj)) {
                            MLog.debug("ExpressionCoreImpl", "GameBean=%s isDeviceSupport = false", emoticon);
                            continue;
                        }
                        list.add(emoticon);
                    }
                    //通知数据列表
                    Sly.Companion.postMessage(new IExpressionClient_onExpressionTypeSuccess_EventArgs(expressionTypes));
                    // The type-success event is posted once per type, so listeners see the list
                    // grow one type at a time. Cache marking and storing for this type then
                    // continue on a worker thread.
                    loadExpressionList(list, expressionType.id);
                }
            }
        } catch (Throwable e) {
            // Types parsed before the failure stay in expressionTypes unless typeId is "0", in
            // which case the list is emptied so the next response is parsed again.
            if (typeId.equals("0")) {
                expressionTypes.clear();
            }
            Sly.Companion.postMessage(new IExpressionClient_onExpressionTypeError_EventArgs());
            MLog.error("ExpressionCoreImpl", "[requestExpressionList] onResponse error! " + e);
        }
    }

    @Override
    public void reset() {
        setClickPosition(0, "-1");
        setIsProcessingSticker(false);
        setIsUsingFaceSticker(false);
        setIsUsingMusicExpression(false);
        setIsUsingGameExpression(false);
        setCurrentExpression(null, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
    }

    @Override
    public void setClickPosition(int position, String type) {
        clickPosition = position;
        clickType = type;
    }

    @Override
    public int getClickPosition() {
        return clickPosition;
    }

    @Override
    public String getClickType() {
        return clickType;
    }

    @Override
    public boolean getIsUsingFaceSticker() {
        return usingFaceSticker;
    }

    @Override
    public void setIsUsingFaceSticker(boolean isUsing) {
        usingFaceSticker = isUsing;
    }

    @Override
    public boolean isUsingGameExpression() {
        return usingGameExpression;
    }

    @Override
    public void setIsUsingGameExpression(boolean isUsing) {
        usingGameExpression = isUsing;
    }

    @Override
    public boolean isProcessingSticker() {
        return processingSticker;
    }

    @Override
    public void setIsProcessingSticker(boolean isProcessing) {
        processingSticker = isProcessing;
    }

    @Override
    public String getCurrentMusicPath() {
        return currentMusicPath;
    }

    @Override
    public void setCurrentMusicPath(String musicPath) {
        currentMusicPath = musicPath;
    }

    @Override
    public void setIsResumeFromDraft(boolean resumeFromDraft) {
        this.resumeFromDraft = resumeFromDraft;
    }

    @Override
    public boolean isResumeFromDrart() {
        return resumeFromDraft;
    }

    @Override
    public void downloadStickerFile(final ExpressionInfo expressionInfo, StickerDownloadListener downloadListener) {
        // Yields "<root>/<imgId>/<md5>", e.g. "/cache/42/ab12".
        expressionInfo.filePath = String.format("%1$s%2$s%3$s%4$s%5$s", rootDir, File.separator, expressionInfo.mImgId, File.separator, expressionInfo.md5);

        // Passing true creates the id folder on a miss, so the later unzip has a parent to write
        // into.
        if (!tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, true)) {
            startStickerDownload(expressionInfo, downloadListener);
        } else {
            useExistingSticker(expressionInfo);
        }
    }

    /**
     * downloadState 3 marks the sticker as ready, the same value loadExpressionList sets for
     * cached stickers. Ext info is filled only when this object is the current effect selection.
     * Otherwise the event carries sticking=false and an ext info with no fields set.
     */
    public final void useExistingSticker(ExpressionInfo expressionInfo) {
        boolean sticking = false;
        expressionInfo.downloadState = 3;
        final ExpressionExtInfo extInfo = new ExpressionExtInfo();
        if (currentExpression == expressionInfo) {
            fillExtInfo(expressionInfo, expressionInfo.filePath, extInfo);
            sticking = true;
        }
        MLog.info("ExpressionCoreImpl", "[downloadStickerFileExist] exist the same expression !");
        Sly.Companion.postMessage(new IExpressionClient_decompressFaceStickerFileSuccess_EventArgs(sticking, extInfo));
    }

    /**
     * An id that would escape the cache root fails at once through the listener, if there is one,
     * and nothing is downloaded. Otherwise progress and errors are delivered on the Android main
     * thread.
     */
    public final void startStickerDownload(final ExpressionInfo expressionInfo, StickerDownloadListener downloadListener) {
        String downloadPath = tempZipPrefix + expressionInfo.mImgId;
        if (!isUnderRootDir(downloadPath)) {
            MLog.info("ExpressionCoreImpl", "[startStickerDownload] invalid sticker id " + expressionInfo.mImgId);
            if (null != downloadListener) {
                downloadListener.onErrorResponse(new RequestError(new IOException("invalid sticker path")));
            }
            return;
        }
        DownloadMgr.getIns().downloadWithProgress(expressionInfo.mUrl, downloadPath)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                fileInfo -> dispatchDownloadProgress(downloadListener, fileInfo),
                t -> dispatchDownloadError(downloadListener, t));
    }

    private static void dispatchDownloadProgress(StickerDownloadListener downloadListener,
                                                 FileInfo fileInfo) throws Exception {
        // When the download is done the listener gets the temp zip's absolute path. Until then it
        // gets progress measured against a total of 100.
        if (fileInfo.mIsDone) {
            downloadListener.onResponse(fileInfo.mFile.getAbsolutePath());
        } else {
            downloadListener.onProgress(new ProgressInfo(fileInfo.mProgress, 100L));
        }
    }

    private static void dispatchDownloadError(StickerDownloadListener downloadListener,
                                              Throwable t) throws Exception {
        downloadListener.onErrorResponse(new RequestError(t));
    }

    @Override
    public void commonDownloadExpressionInfo(final ExpressionInfo expressionInfo, final StickerDownloadListener downloadListener) {
        expressionInfo.filePath = String.format("%1$s%2$s%3$s%4$s%5$s", getRootDir(), File.separator, expressionInfo.mImgId, File.separator, expressionInfo.md5);

        if (!tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, true)) {
            startStickerDownload(expressionInfo, downloadListener);
        } else {
            useExistingSticker(expressionInfo);
            if (null != downloadListener) {
                downloadListener.onResult(expressionInfo);
            }
        }
    }

    @Override
    public void decompressAndUseFaceStickerFile(final ExpressionInfo expressionInfo) {
        MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] ExpressionInfo=" + expressionInfo);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ExpressionExtInfo extInfo = new ExpressionExtInfo();
                boolean sticking = false;
                final String rawDownloadFilePath = getRootDir() + File.separator
                        + expressionInfo.mImgId + File.separator + expressionInfo.md5;
                try {
                    File tempZipFile = new File(tempZipPrefix + expressionInfo.mImgId);
                    // Both the unpack target and the zip must resolve under the cache root;
                    // otherwise the IOException sends control to the failure path.
                    if (!isUnderRootDir(rawDownloadFilePath) || !isUnderRootDir(tempZipFile.getPath())) {
                        throw new IOException("invalid sticker path");
                    }
                    if (tempZipFile.exists()) {
                        FileUtil.unzip(tempZipFile, rawDownloadFilePath, "");
                        // Deleting the zip means a repeated call skips unpacking and relies on the
                        // folder already written.
                        tempZipFile.delete();
                    }

                    expressionInfo.downloadState = 3;
                    // Reference comparison: an equal but different ExpressionInfo object counts as
                    // not selected.
                    if (currentExpression == expressionInfo) {
                        fillExtInfo(expressionInfo, rawDownloadFilePath, extInfo);
                        sticking = true;
                    } else {
                        MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] sticker decompress success, not used, info=" + expressionInfo);
                        extInfo.expressionInfo = expressionInfo;
                        Sly.Companion.postMessage(new IExpressionClient_decompressFaceStickerFileSuccess_EventArgs(false, extInfo));
                        return;
                    }
                } catch (Exception e) {
                    // On failure the sticker returns to state 1. The event below is still posted,
                    // with sticking=false, and carries whatever ext info was filled before the
                    // error.
                    MLog.error("ExpressionCoreImpl", e);
                    expressionInfo.downloadState = 1;
                }
                MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] sticker decompress success, is using, info=" + expressionInfo);
                Sly.Companion.postMessage(new IExpressionClient_decompressFaceStickerFileSuccess_EventArgs(sticking, extInfo));
            }
        });
    }

    /**
     * Sets expressionInfo first, so the event carries the sticker even when the folder check
     * fails. The first pass takes the folder of the first valid ".conf" file as filePath. The
     * second pass takes the first ".ofgame" file as filePath, replacing that folder, and stops
     * scanning. Audio files listed after it are then not recorded. Matching uses the lowercased
     * absolute path, so "BGMusic.MP3" also matches. Which file comes first depends on
     * File.listFiles order, which is not specified.
     */
    public final void fillExtInfo(ExpressionInfo expressionInfo, String parentPath, ExpressionExtInfo extInfo) {
        extInfo.expressionInfo = expressionInfo;
        File file = new File(parentPath);
        if (FileValidator.isValid(file)) {
            boolean hasConfigXml = false;
            File[] files = file.listFiles();
            for (File f : files) {
                if (FileValidator.isValid(f)) {
                    String path = f.getAbsolutePath().toLowerCase();
                    if (path.endsWith(".conf")) {
                        hasConfigXml = true;
                        extInfo.filePath = f.getParent();
                        break;
                    }
                }
            }

            // A config-based sticker with no operation type (or type "3") needs no further files
            if (hasConfigXml && (StringUtils.isEmpty(expressionInfo.operationType) || expressionInfo.operationType.equals("3"))) {
                return;
            }

            for (File f : files) {
                if (FileValidator.isValid(f)) {
                    String path = f.getAbsolutePath().toLowerCase();
                    // A game file replaces filePath and ends the scan.
                    if (path.endsWith(".ofgame")) {
                        extInfo.filePath = f.getAbsolutePath();
                        break;
                    }
                    if (path.endsWith("bgmusic.mp3")) {
                        extInfo.voicePath = f.getAbsolutePath();
                    }
                    if (path.endsWith("effectconfig.txt")) {
                        extInfo.changeVoicePath = f.getAbsolutePath();
                    }
                    if (path.endsWith("example.mp3")) {
                        extInfo.changeVoiceExPath = f.getAbsolutePath();
                    }
                }
            }
        }
    }

    public final void loadExpressionList(ArrayList<ExpressionInfo> tempList, final String typeId) {
        // Runs on a worker thread. It ensures the cache root exists, marks stickers already
        // unpacked as ready (state 3), stores the list under typeId and then posts it. An
        // exception is only logged, so no success event is posted for that type.
        final ArrayList<ExpressionInfo> list = tempList;
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ShortVideoFileUtils.ensureDirectory(getRootDir());
                    for (int i = 0; i < list.size(); i++) {
                        ExpressionInfo emoticon = list.get(i);
                        if (tidyStickerCache(emoticon.mImgId, emoticon.md5, false)) {
                            emoticon.downloadState = 3;
                        }
                        list.set(i, emoticon);
                    }
                    //保存到缓存
                    expressionMap.put(String.valueOf(typeId), list);
                    Sly.Companion.postMessage(new IExpressionClient_onExpressionSuccess_EventArgs(list, typeId));
                } catch (Exception e) {
                    MLog.error("ExpressionCoreImpl", e);
                }
            }
        });
    }

    /**
     * Clearing when typeId is "0" empties expressionTypes so the next successful response is
     * parsed again.
     */
    private void onExpressionTypesError(String typeId, RequestError error) {
        if (typeId.equals("0")) {
            expressionTypes.clear();
        }
        Sly.Companion.postMessage(new IExpressionClient_onExpressionTypeError_EventArgs());
        MLog.info("ExpressionCoreImpl", "[requestExpressionList] onErrorResponse error = " + error + " mTypeInfos " + expressionTypes.size());
    }

    @Override
    public List<ExpressionInfo> getExpressionData(String type) {
        return expressionMap.get(type);
    }

    @Override
    public ArrayList<ExpressionTypeInfo> getExpressionType() {
        // Returns the live list that the response handler appends to, not a snapshot.
        return expressionTypes;
    }

    @Override
    public void setForbidUseMusicExpression(boolean forbidUseMusicExpression) {
        this.musicExpressionForbidden = forbidUseMusicExpression;
    }

    @Override
    public boolean isMusicExpressionForbidden() {
        return musicExpressionForbidden;
    }

    @Override
    public boolean isUsingMusicExpression() {
        return usingMusicExpression;
    }

    @Override
    public void setIsUsingMusicExpression(boolean usingMusicExpression) {
        this.usingMusicExpression = usingMusicExpression;
    }

    @Override
    public void setCurrentExpression(ExpressionInfo expressionInfo, GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            currentMusicExpression = expressionInfo;
        } else {
            currentExpression = expressionInfo;
        }
    }

    @Override
    public ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return currentExpression;
        }
        if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return currentMusicExpression;
        }
        return currentExpression;
    }

}
