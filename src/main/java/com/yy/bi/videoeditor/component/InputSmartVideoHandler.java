/*
 * Imports a list of picked videos or images into one component, turning each into a numbered mp4
 * under the component's multi directory and recording its path and clip rectangle in a shared
 * VideoConfig. process picks one of two routes: with a segment file, SmartClipVideoTask splits the
 * inputs and each returned clip is handled on an io thread; without one, the raw list is handled
 * on a background runnable. Both routes run processClip for each item and then prepareAndPost,
 * which builds transitions, rewrites the videoConfig entry of uiinfo.conf and posts
 * finishComponent to the main thread unless hasError was set along the way. processClip blocks its
 * thread on latches while transcoding, cropping, image conversion and a main-thread playback check
 * run, so it has to run off the main thread. config, hasError, cropOk and startTime are instance
 * state overwritten on every run, so one handler serves one run at a time.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.dralavo.commonutil.util.StringUtil;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.ImageToVideoConverter;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.ClipTaskConfig;
import com.yy.bi.videoeditor.cropper.ClipVideoInfo;
import com.yy.bi.videoeditor.cropper.SmartClipVideoTask;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;
import com.yy.bi.videoeditor.util.MediaTranscodeHelper;
import com.yy.bi.videoeditor.util.VideoFrameUtils;
import com.yy.bi.videoeditor.utils.ImageSize;
import com.yy.bi.videoeditor.utils.FileUtils;

import app.log.Logger;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import tv.athena.util.common.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理从UriResource列表导入的InputSmartVideoComponent，一次性导入多个视频或图片
 */
public class InputSmartVideoHandler extends InputHandler<InputSmartVideoComponent> {

    private static final String TAG = "InputSmartVideoHandler";
    private Context appContext;
    private String baseDir;
    /**
     * Bound to the main looper; dialog dismissal, finishComponent and image-conversion callbacks
     * are posted through it from worker threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gathers videos, count, cliprects and transitions over one run; cleared at the start of
     * process and written to uiinfo.conf by saveVideoConfig.
     */
    private VideoConfig config = new VideoConfig();
    /**
     * Set when processing starts and handed to markStart when the component finishes.
     */
    private long startTime = 0;
    /**
     * Set by any failed step; prepareAndPost checks it to only dismiss the dialog instead of
     * saving the config and passing on.
     */
    private boolean hasError;
    /**
     * Written by cropVideo's result subscriber and read by processClip right after cropVideo
     * returns, which works because cropVideo waits on a latch first.
     */
    private boolean cropOk;

    /**
     * Keeps the application context so the handler holds no activity; baseDir is the root that all
     * relative resource paths are resolved against.
     */
    public InputSmartVideoHandler(Context context, String baseDir) {
        this.appContext = context.getApplicationContext();
        this.baseDir = baseDir;
    }

    private void markStart(@NonNull InputSmartVideoComponent component, long startTime) {
    }

    /**
     * Runs on the main thread, posted by prepareAndPost once every clip succeeded; the dialog is
     * dismissed before the next component starts.
     */
    private void finishComponent(InputSmartVideoComponent component, ComponentCallback callback) {
        markStart(component, startTime);

        component.dismissProgressDialog();
        passToNext(component, callback);
    }

    /**
     * Clip indices from the clip task start at 1, so subtracting 1 makes the first clip index 0;
     * for example index 1 becomes "0.mp4" and always gets cropped. All clips are processed in
     * order on this io thread before the config is saved.
     */
    private void handleClipInfos(InputSmartVideoComponent component, ComponentCallback callback, ArrayList<ClipVideoInfo> infos) throws Exception {
        for (ClipVideoInfo info : infos) {
            Logger.info(TAG, "get clip info index " + info.getIndex());
            processClip(component, callback, info.getIndex() - 1, info.getOutputPath());
        }
        Logger.info(TAG, "finish clip");
        prepareAndPost(component, callback);
    }

    private static void onComplete() throws Exception {

    }

    /**
     * Runs on the main thread because it shows a toast.
     */
    private static void reportClipError(Throwable throwable) {
        Logger.error(TAG, "error " + throwable);
        VeServices.getInstance()
            .getToast()
            .show("clip video fail");
    }

    /**
     * hasError is set before prepareAndPost, so that call only dismisses the progress dialog.
     */
    private void handleClipError(InputSmartVideoComponent component, ComponentCallback callback, Throwable throwable) throws Exception {
        ThreadUtil.postToMain(() -> reportClipError(throwable));
        // After a clip failure the error is reported and the chain stops instead of continuing.
        hasError = true;
        callback.onError(component, new VideoEditException("clip video fail", String.valueOf(throwable)));
        prepareAndPost(component, callback);
    }

    /**
     * Entry point, called on the thread that runs the chain; the clip work itself happens on an io
     * thread or a submitted runnable, so this returns before the import is done.
     */
    @Override
    public void process(@NonNull InputSmartVideoComponent component, ComponentCallback callback) {
        InputBean bean = component.getInputBean();
        List<UriResource> uris = component.getUriResources();

        /**
         * 创建表示多个视频解析结果目录
         */
        recreateDir(baseDir + bean.multiDir);

        // Clears what an earlier run left in the shared config and error flag.
        config.clear();
        hasError = false;

        // With no uri list nothing is imported and no dialog is shown; the chain just moves on.
        if(null == uris){
            passToNext(component, callback);
            return;
        }

        // The dialog is only shown while the hosting activity is alive and not finishing.
        if (component.getFragment() != null &&
                component.getFragment().getActivity() != null &&
                !component.getFragment().getActivity().isFinishing()) {
            component.showProgressDialog(appContext.getString(R.string.video_editor_progress_wait), null);
        }
        startTime = System.currentTimeMillis();
        Logger.info(TAG, "Start Processing");

        // The segment file's presence chooses between smart clipping and the plain per-file route.
        String segmentPath = VideoEditOptions.getResAbsolutePath(baseDir, bean.segmentRelativePath);
        if (FileHelper.exists(segmentPath)) {
            SmartClipVideoTask task = new SmartClipVideoTask(appContext);
            ArrayList<String> inputList = new ArrayList<>();
            // Each input is given to the clip task as a file system path taken from its uri.
            for (UriResource uri : uris) {
                inputList.add(uri.getUri().getPath());
            }
            // The JSON read returns null on any read or parse failure, and a file without a
            // "segments" array yields a null array, so a malformed segment file is reported as
            // an error.
            final JSONObject json = readJsonSafely(segmentPath);
            JSONArray array = json == null ? null : json.optJSONArray("segments");
            if (array == null) {
                component.dismissProgressDialog();
                callback.onError(component, new VideoEditException("read segment fail", segmentPath));
                return;
            }
            // Segment times in the file are seconds and become whole milliseconds by truncation:
            // 1.25 gives 1250, and 0.0015 gives 1.
            ArrayList<Long> clipList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                long sec = (long) (array.optDouble(i) * 1000);
                clipList.add(sec);
            }
            // The built config keeps the original inputs and asks for hardware processing.
            ClipTaskConfig clipConfig = new ClipTaskConfig.ClipTaskConfigBuilder()
                .setInputList(inputList)
                .setClipList(clipList)
                .setKeepOriginal(true)
                .setUseHardware(true)
                .build();

            Logger.info(TAG, "Before clip");
            // Results are observed on an io thread because handleClipInfos blocks on latches and
            // reads and writes files.
            task.startClip(clipConfig, bean, baseDir)
                .observeOn(Schedulers.io())
                .subscribe((infos) -> handleClipInfos(component, callback, infos),
                    (throwable) -> handleClipError(component, callback, throwable),
                    () -> onComplete());
        }else{
            // 切割所需的资源文件都没有就简单处理下
            ThreadUtil.submitRunnable(() -> processUriResources(bean, uris, component, callback));
        }
    }

    /**
     * The loop is bounded by bean.multiPath, and only slots that have a uri are filled: with three
     * paths and two uris, "0.mp4" and "1.mp4" are made; uris beyond the path count are ignored.
     */
    private void processUriResources(InputBean bean, List<UriResource> uris, InputSmartVideoComponent component, ComponentCallback callback) {
        for (int i = 0; i < bean.multiPath.size(); i++) {
            if (i < uris.size()) {
                processClip(component, callback, i, uris.get(i).getUri().getPath());
            }
        }
        prepareAndPost(component, callback);
    }

    /**
     * Called on a worker thread after every clip has been handled, or after a clip-task error.
     */
    private void prepareAndPost(InputSmartVideoComponent component, ComponentCallback callback) {
        if (hasError) {
            mainHandler.post(() -> component.dismissProgressDialog());
            return;
        }
        // Transitions are built before saving so they go into the written config.
        buildTransitions(config, component.getInputBean());
        saveVideoConfig(config);

        mainHandler.post(() -> finishComponent(component, callback));
    }

    /**
     * Fills config.transitions either with random transitions per video or with the list stored
     * under videoConfig in uiinfo.conf. The list is cleared first, so a missing videoConfig or
     * transitions entry leaves it empty, and a JSONException keeps only the entries added before
     * it.
     */
    private void buildTransitions(VideoConfig config, InputBean bean) {
        config.transitions.clear();
        // 是否自动选择转场
        if (bean.autoTransition) {
            // 时长不小于0.5的视频才随机选择转场
            for (VideoEffectConfig v : config.videos) {
                String name = "";
                String path = "";
                int duration = 0;
                // The probe reads the already imported clip, resolved from its relative path under
                // baseDir.
                MediaInfo info = MediaProbe.getMediaInfo(VideoEditOptions.getResAbsolutePath(baseDir, v.filePath), false);
                // An unreadable clip or one with a duration below 0.5 keeps an empty name and gets
                // no transition.
                if (info != null && info.duration >= 0.5){
                    name = pickRandomTransition();
                }

                // An empty name leaves the path empty and the duration 0, which still keeps a
                // placeholder entry for that video.
                if (!name.isEmpty()) {
                    path = VideoEditOptions.getResAbsolutePath(baseDir, name);
                    // Every randomly picked transition lasts 300.
                    duration = 300;
                }
                config.transitions.add(new VideoConfig.GLTransition(name, path, duration));
            }

            // One entry was added per video; dropping the first leaves one per gap between
            // adjacent videos, for example three videos give two transitions.
            if (config.transitions.size() > 0) {
                config.transitions.remove(0);
            }
        } else {
            // 从json中读取转场信息
            String configJsonPath = VideoEditOptions.getResAbsolutePath(baseDir, "uiinfo.conf");
            JSONObject json;
            try {
                String content = FileUtils.readAsString(configJsonPath);
                json = new JSONObject(content);

                JSONObject videoJson = json.optJSONObject("videoConfig");
                if (videoJson == null) {
                    return;
                }
                JSONArray transitionsJson = videoJson.optJSONArray("transitions");
                if (transitionsJson == null) {
                    return;
                }
                // Each stored entry keeps its name, resolves a non-empty name to a path under
                // baseDir, and uses duration 0 when none is given.
                for (int i = 0; i < transitionsJson.length(); i++) {
                    JSONObject object = transitionsJson.getJSONObject(i);
                    String name = object.optString("name");
                    long duration = object.optLong("duration", 0);
                    String path = "";
                    if (!StringUtil.isEmpty(name)) {
                        path = VideoEditOptions.getResAbsolutePath(baseDir, name);
                    }
                    config.transitions.add(new VideoConfig.GLTransition(name, path, duration));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file in 1024-char chunks and parses it as one JSON object; any read or parse
     * exception goes to the report service and yields null.
     */
    private JSONObject readJsonSafely(String path) {
        FileReader fr = null;
        try {
            fr = new FileReader(path);
            int bufferSize = 1024;
            char[] buffer = new char[bufferSize];
            StringBuilder out = new StringBuilder();
            int numRead = 0;
            while ((numRead = fr.read(buffer)) > 0) {
                out.append(buffer);
            }
            String json = out.toString();
            fr.close();
            return new JSONObject(json);
        } catch (Exception e) {
            VeServices.getInstance().getReport().report(e);
            return null;
        } finally {
            try {
                if (fr != null) fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns one source into "<index>.mp4" under the multi directory: mp4 sources are transcoded or
     * copied, anything else is converted from an image, then the result is probed, cropped when
     * needed, and its clip rectangle recorded. The video entry is added to config before any work,
     * so it stays there even when a later step fails.
     */
    private void processClip(InputSmartVideoComponent component, ComponentCallback callback, int index, String path) {
        InputBean bean = component.getInputBean();
        File multiSourceFile = new File(path);
        // For example, a multiDir of "multi" and index 2 give "multi/2.mp4".
        String instFileRelativePath = bean.multiDir + File.separator + clipFileName(index);
        File multiInstFile = new File(VideoEditOptions.getResAbsolutePath(baseDir, instFileRelativePath));
        VideoEffectConfig v = new VideoEffectConfig();
        v.filePath = instFileRelativePath;
        config.videos.add(v);
        config.count = config.videos.size();
        FileCopyUtil.prepareFile(multiInstFile);

        // 从第2个图片开始, 不是可播放的视频也要裁剪
        boolean needClip = !checkPlayable(multiSourceFile, component) || index == 0;
        // The choice rests only on a case-insensitive ".mp4" ending; every other file is treated
        // as an image.
        if (isMp4File(multiSourceFile.getAbsolutePath())) {
            // 非h264或带旋转的视频需要转码
            boolean needTranscode = needsTranscode(multiSourceFile, component);
            if (needTranscode) {
                Logger.info(TAG, "Before transcode");
                // Transcoding writes to the target file; only sources that need no transcode are
                // copied.
                boolean transcodeOk = transcodeFile(multiSourceFile, multiInstFile);
                Logger.info(TAG, "After transcode");
                if (!transcodeOk) {
                    hasError = true;
                    callback.onError(component, new VideoEditException("transcode video fail", ""));
                    return;
                }
            } else {
                copyVideo(component, callback, bean, multiSourceFile.getAbsolutePath(), multiInstFile);
            }
        } else {
            imageToVideo(component, callback, bean, multiSourceFile.getAbsolutePath(), multiInstFile);
        }

        // The expected output size comes from the input bean and drives both the rectangle and the
        // crop scale.
        int expectWidth = bean.width;
        int expectHeight = bean.height;

        MediaInfo mediaInfo = MediaProbe.getMediaInfo(multiInstFile.getAbsolutePath(), false);
        int videoWidth = 0;
        int videoHeight = 0;
        if (mediaInfo != null) {
            // For example, a 1920x1080 stream with rotate 90 is treated as 1080x1920.
            videoWidth = mediaInfo.width;
            videoHeight = mediaInfo.height;
            if (mediaInfo.rotate == 90 || mediaInfo.rotate == 270) {
                // 旋转90或270度时宽高互换
                videoWidth = mediaInfo.height;
                videoHeight = mediaInfo.width;
            }
        } else {
            // The error is reported and this clip stops here, which also stops the chain.
            callback.onError(component, new VideoEditException("could not read video", multiSourceFile.getAbsolutePath()));
            hasError = true;
            return;
        }

        // 需要裁剪
        VideoConfig.GLRect gl = VideoFrameUtils.computeGLRect(videoWidth, videoHeight,
            expectWidth, expectHeight);
        // After a crop, the recorded rectangle is replaced by one spanning the whole pre-crop
        // frame, so the stored fractions cover the full frame.
        if (needClip) {
            cropVideo(multiInstFile.getAbsolutePath(), multiInstFile.getAbsolutePath(),
                new Rect((int) gl.left, (int) gl.top, (int) gl.right, (int) gl.bottom),
                expectWidth,
                expectHeight);
            if (!cropOk) {
                hasError = true;
                callback.onError(component, new VideoEditException("crop video fail", multiSourceFile.getAbsolutePath()));
                return;
            }

            gl = new VideoConfig.GLRect(0, 0, videoWidth, videoHeight);
        }
        // Stored as fractions of the frame, with the bottom value in the second slot and the top
        // value in the fourth.
        config.cliprects.add(new VideoConfig.GLRect(
            gl.left / videoWidth, gl.bottom / videoHeight,
            gl.right / videoWidth, gl.top / videoHeight));
    }

    /**
     * Deletes the directory tree and makes only its last level again, so the parent has to exist
     * already.
     */
    private void recreateDir(String path) {
        FileCopyUtil.deleteDir(path, true);
        File dir = new File(path);
        dir.mkdir();
    }

    /**
     * Copies the source over the target; the suffixes (1), (2) and (3) tell a missing file,
     * another I/O failure and any other exception apart. Errors go only to the callback, and the
     * caller still goes on to probe the target.
     */
    private void copyVideo(@NonNull InputSmartVideoComponent component, ComponentCallback callback,
                           InputBean bean, String multiSourceFile, File multiInstFile) {
        try {
            FileUtils.copyFile(new File(multiSourceFile), multiInstFile);
        } catch (FileNotFoundException e) {
            callback.onError(component,
                new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            callback.onError(component,
                new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            callback.onError(component,
                new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(3)", e));
        }
    }

    /**
     * A null path counts as not mp4.
     */
    private boolean isMp4File(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Joins the file's lines without separators and parses them as one object; a null path, a
     * missing file or any read or parse error returns null.
     */
    private JSONObject readJsonFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    //noinspection Java7ObjectCreation
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                        StringBuilder content = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            content.append(line);
                        }
                        return new JSONObject(content.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Only the videoConfig key of uiinfo.conf is replaced with the current config's JSON; other
     * keys are written back as read.
     */
    private void saveVideoConfig(VideoConfig config) {
        String configJsonPath = VideoEditOptions.getResAbsolutePath(baseDir, "uiinfo.conf");
        // This is null when uiinfo.conf is missing or cannot be parsed, and saving is then
        // skipped.
        JSONObject json = readJsonFile(configJsonPath);
        if (json == null) {
            Logger.error(TAG, "could not read " + configJsonPath);
            return;
        }
        json.optJSONObject("videoConfig");
        try {
            json.put("videoConfig", new JSONObject(config.getJson()));
            writeJsonFile(json, configJsonPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json escapes forward slashes as "\/", and removing backslashes writes paths with plain
     * slashes. Returns false for a null or empty path, a null object or an IOException.
     */
    private boolean writeJsonFile(JSONObject jsonObject, String path) {
        if (path != null && path.length() != 0 && jsonObject != null) {
            try {
                try (FileWriter fileWriter = new FileWriter(path)) {
                    fileWriter.write(jsonObject.toString().replace("\\", ""));
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * An unreadable source returns false and is copied as it is. For example, an hevc source or an
     * h264 one with rotate 90 is transcoded, and h264 with rotate 0 is copied.
     */
    private boolean needsTranscode(File multiSourceFile, InputSmartVideoComponent component) {
        final MediaInfo info = MediaProbe.getMediaInfo(multiSourceFile.getAbsolutePath(), false);
        // A readable source needs transcoding unless it is H.264 with no rotation.
        return info != null && (!info.codecName.equals("h264") || info.rotate != 0);
    }

    private static void logTranscodeError(Throwable error) throws Exception {
        // 失败时结果保持为false
    }

    /**
     * Index 3 gives "3.mp4"; Locale.US keeps the digits ASCII.
     */
    private String clipFileName(int index) {
        return String.valueOf(String.format(Locale.US, "%s.mp4", index));
    }

    /**
     * Blocks the calling thread until the transcode emits a result or an error, and drops audio.
     * The one-element array lets the lambda write the result; an error or an interrupt returns
     * false.
     */
    private boolean transcodeFile(File multiSourceFile, File multiInstFile) {
        final boolean[] success = {false};
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            MediaTranscodeHelper.TranscodeBuilder.create()
                .setPaths(multiSourceFile.getAbsolutePath(), multiInstFile.getAbsolutePath())
                .setNoAudio(true)
                .build()
                .transcode2()
                .subscribe((ok) -> {
                    success[0] = ok;
                    latch.countDown();
                }, (error) -> {
                    logTranscodeError(error);
                    latch.countDown();
                });
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return success[0];
    }

    /**
     * The video view comes from the component's data map; its check has to run on the main thread,
     * so it is posted there and this thread waits on the latch.
     */
    private boolean checkPlayable(File multiSourceFile, InputSmartVideoComponent component) {
        BaseVideoView videoView = (BaseVideoView) component.getDataMap().get("DATA_VIDEO_VIEW");
        AtomicBoolean result = new AtomicBoolean(false);
        try {
            CountDownLatch latch = new CountDownLatch(1);
            ThreadUtil.postToMain(() -> checkAdaptivePlayback(videoView, result, multiSourceFile, latch));
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result.get();
    }

    /**
     * The latch is counted down even without a view, so the waiting thread is always released.
     */
    private static void checkAdaptivePlayback(BaseVideoView videoView, AtomicBoolean result, File multiSourceFile, CountDownLatch latch) {
        if (videoView != null) {
            result.set(videoView.supportAdaptivePlayback(multiSourceFile.getAbsolutePath()));
        }
        latch.countDown();
    }

    private void imageToVideo(@NonNull InputSmartVideoComponent component, ComponentCallback callback,
                              InputBean bean, String multiSourceFile, File multiInstFile) {
        // The name depends only on the component, so every image in a run converts through the
        // same temporary file, each conversion overwriting the last.
        String name = "img_to_video_wtp_" + component.hashCode() + ".mp4";
        String tempVideo = VideoEditOptions.getResAbsolutePath(baseDir, name);
        final CountDownLatch latch = new CountDownLatch(1);
        ImageToVideoConverter imageToVideoConverter = new ImageToVideoConverter(appContext);
        // Images become video at 30 frames per second.
        imageToVideoConverter.setFrameRate(30f);
        imageToVideoConverter.setListener(new ConcatListener() {
            @Override
            public void onProgress(final float progress) {
                Logger.info("InputSmartVideoHandler", "图片转视频进度: %.2f", progress);
            }

            @Override
            public void onExtraInfo(int keyCode, String extraInfo) {
            }

            // hasError is set on the converter's thread; the callback, release and latch countdown
            // run on the main thread.
            @Override
            public void onError(final int errorcode, final String desc) {
                hasError = true;
                ComponentCallback compoCallback = callback;
                InputSmartVideoComponent inputSmartVideoComponent = component;
                mainHandler.post(() -> {
                    compoCallback.onError(inputSmartVideoComponent,
                            new VideoEditException("图片转视频失败(" + errorcode + "),", desc));
                    imageToVideoConverter.release();
                    latch.countDown();
                });
            }

            @Override
            public void onEnd() {
                // The copy is posted to the main thread and the latch is released after it, so the
                // caller waits until the temporary video is copied over the target.
                imageToVideoConverter.release();
                InputSmartVideoComponent inputSmartVideoComponent = component;
                InputBean inputBean = bean;
                mainHandler.post(() -> {
                    copyVideo(inputSmartVideoComponent, callback, inputBean,
                        tempVideo, multiInstFile);
                    latch.countDown();
                });
            }
        });
        // The output size and image duration come from probing the target file, which was only
        // prepared, not filled with media. With no media there the target stays empty, and
        // processClip's probe of it reports "could not read video".
        MediaInfo mediaInfo = MediaProbe.getMediaInfo(multiInstFile.getAbsolutePath(), false);
        // Returning here skips start, so the method returns at once without waiting on the latch.
        if (mediaInfo == null) {
            return;
        }
        List<com.zalsaza.api.config.ImageInput> inputs = new ArrayList<>();
        // The image is shown for the probed duration, as seconds.
        inputs.add(new com.zalsaza.api.config.ImageInput(multiSourceFile, (float) mediaInfo
                .duration));

        imageToVideoConverter.setInputList(inputs);
        imageToVideoConverter.setOutputSize(mediaInfo.width, mediaInfo.height);
        imageToVideoConverter.setOutputPath(tempVideo);

        imageToVideoConverter.start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private String pickRandomTransition() {
        String transitionsPath = VideoEditOptions.getResAbsolutePath(baseDir, "gltransition");
        File dir = new File(transitionsPath);
        if (!dir.isDirectory() || dir.listFiles().length == 0) {
            return "";
        }
        File[] files = dir.listFiles();
        int index = (int) (Math.random() * 100) % files.length;
        return "gltransition" + "/" + files[index].getName();
    }

    /**
     * Blocks until the transcode reports, cutting rect out of the video, scaling it to width by
     * height and dropping audio.
     */
    private void cropVideo(String srcVideo, String destVideo,
                           Rect rect, int width, int height) {
        // 源文件先转存为临时文件，再裁剪输出到目标路径
        String inputMp4Name = srcVideo.replace(".mp4", "_.mp4");
        FileHelper.copy(srcVideo, inputMp4Name);
        // Reset before starting so that an error, which never sets it, leaves the crop marked as
        // failed.
        cropOk = false;

        final CountDownLatch latch = new CountDownLatch(1);
        MediaTranscodeHelper.TranscodeBuilder.create()
                .setPaths(inputMp4Name, destVideo)
                .setNoAudio(true)
                .setCrop(rect)
                .setScale(new ImageSize(width, height))
                .build()
                .transcode2()
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean ok) throws Exception {
                                   // The boolean result is kept so the caller can report a
                                   // failed crop.
                                   cropOk = Boolean.TRUE.equals(ok);
                                   latch.countDown();
                               }
                           },
                        throwable -> latch.countDown());
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
