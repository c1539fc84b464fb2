/*
 * Fills each shot of a multi-clip template input with the media the user picked, writing one file
 * per shot at the path the template declares for it. handle shows a progress dialog and moves the
 * work to a background thread, where prepareAndTranscode walks the shots in order through
 * transcodeInput. A .mp4 that is not H.264 is transcoded, an H.264 .mp4 is copied as is, and any
 * other file is turned into a video with MediaConcat. Every failure goes through reportError,
 * which calls cb.onError and sets the shared failed flag that stops the loop; only a run with no
 * failure posts finishTranscode to the main thread to pass the component on.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.zalsaza.api.config.MediaClip;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.MediaConcat;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.util.MediaTranscodeHelper;
import com.yy.bi.videoeditor.utils.FileUtils;

import app.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 多段视频输入处理
 * <p>
 * 将选中的素材转码、拷贝或由图片生成视频，写入模板的资源目录
 */
public class InputMultiVideoHandler extends InputHandler<InputMultiVideoComponent> {

    public Context appContext;
    public String workDir;
    /**
     * Set by reportError on the background thread and read by the loop after each shot; it is
     * reset at the start of each run, so a handler can serve another run after a failure.
     */
    private volatile boolean failed;

    public InputMultiVideoHandler(Context context, String workDir) {
        this.appContext = context.getApplicationContext();
        this.workDir = workDir;
    }

    @Override
    public void handle(@NonNull final InputMultiVideoComponent component, final ComponentCallback cb) {
        final InputBean inputBean = component.getInputBean();
        final List<UriResource> resources = component.getResourceSnapshot();
        // A null snapshot skips the step; an empty list instead goes through the background pass,
        // writes no shot and still continues the chain.
        if (resources == null) {
            passToNext(component, cb);
            return;
        }
        // The dialog is shown only while the hosting activity is alive and not finishing, while
        // dismissProgress is later called either way.
        if (component.getFragment() != null && component.getFragment().getActivity() != null && !component.getFragment().getActivity().isFinishing()) {
            component.showProgress(appContext.getString(R.string.video_editor_progress_wait), null);
        }
        final long start = System.currentTimeMillis();
        // Probing, copying and conversion block on latches, so they run off the main thread.
        ThreadUtil.submitRunnable(() -> prepareAndTranscode(inputBean, resources, component, cb, start));
    }

    private void prepareAndTranscode(final InputBean inputBean,
                                     final List<UriResource> resources,
                                     final InputMultiVideoComponent component, final ComponentCallback cb,
                                     final long start) {
        failed = false;
        // Shots are handled one after another, each blocking until its file is written; e.g. three
        // shots and two picked resources fill shots 0 and 1 and leave shot 2's file unwritten.
        for (int i = 0; i < inputBean.multiPath.size(); i++) {
            // 仅处理有对应素材的镜头
            if (i < resources.size()) {
                transcodeInput(component, cb, i, resources.get(i).getUri().getPath());
                // cb.onError has already been called by reportError, so on failure only the dialog
                // is closed and passToNext is never reached.
                if (failed) {
                    ThreadUtil.postToMain(() -> component.dismissProgress());
                    return;
                }
            }
        }
        // Runs only when no shot reported an error through cb.
        ThreadUtil.postToMain(() -> finishTranscode(component, start, cb));

    }

    private void finishTranscode(final InputMultiVideoComponent component, final long start,
                                 final ComponentCallback cb) {
        onReady(component, start);
        component.dismissProgress();
        passToNext(component, cb);
    }

    public final void onReady(final InputMultiVideoComponent component, final long start) {
    }

    private void reportError(InputMultiVideoComponent component, ComponentCallback cb, VideoEditException e) {
        // The flag is set before cb.onError, so it is already true when the loop checks it after
        // transcodeInput returns.
        failed = true;
        cb.onError(component, e);
    }

    public final void transcodeInput(InputMultiVideoComponent component, ComponentCallback cb, int idx, String path) {
        InputBean input = component.getInputBean();
        List<UriResource> resources = component.getResourceSnapshot();
        InputMultiBean inputMulti = input.getMultiPath().get(idx);
        File inputFile = new File(path);
        // The output path comes from the template entry at the same index as the picked resource,
        // so resource i lands in shot i's file.
        File resFile = new File(VideoEditOptions.getResAbsolutePath(workDir, inputMulti.path));

        // The choice rests on the file name only: clip.MP4 counts as video after lower-casing, and
        // anything else, including other video extensions, is handled as a still image.
        if (isMp4(inputFile.getAbsolutePath())) {
            if (needsTranscode(inputFile)) {
                // Only the transcode branch prepares the target file first; the copy branch writes
                // it through FileUtils.copyFile.
                FileCopyUtil.prepareFile(resFile);
                if (!transcodeFile(inputFile, resFile)) {
                    reportError(component, cb, new VideoEditException("transcode video fail", ""));
                    return;
                }
            } else {
                copyVideo(component, cb, input, inputFile.getAbsolutePath(), resFile);
            }
        } else {
            imageToVideo(component, cb, input, inputFile.getAbsolutePath(), resFile);
        }
    }

    public final void imageToVideo(InputMultiVideoComponent component, ComponentCallback cb, InputBean input, String absolutePath, File outFile) {
        String outTransformFile = VideoEditOptions.getResAbsolutePath(workDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Single-element array so the anonymous listener can hand the error text back to this
        // thread; null after the wait means the conversion ended through onEnd.
        final String[] concatError = {null};
        // 图片合成视频
        MediaConcat concat = new MediaConcat(this.appContext);
        //设置输出视频帧率
        concat.setFrameRate(30.0F);
        //设置合成事件监听器
        concat.setConcatListener(new ConcatListener() {
            @Override
            public void onProgress(float progress) {
                Logger.debug("InputMultiVideoHandler", "图片转视频进度: %.2f", progress);
            }

            @Override
            public void onEnd() {
                countDownLatch.countDown();
            }

            @Override
            public void onError(int error, String errorMsg) {
                concatError[0] = error + " " + errorMsg;
                countDownLatch.countDown();
            }

            @Override
            public void onExtraInfo(int extraType, String extraInfo) {
            }
        });
        // 按模板中原资源的时长和尺寸生成视频
        MediaInfo mediaInfo = MediaProbe.getMediaInfo(outFile.getAbsolutePath(), false);
        List<MediaClip> paths = new ArrayList<>();
        // The picked image becomes one clip lasting as long as the template's existing resource,
        // which is probed before concat overwrites that same path.
        paths.add(new MediaClip(absolutePath, (float) mediaInfo.duration));
        concat.setClips(paths);
        //设置合成视频的宽制和高度
        concat.setOutputSize(mediaInfo.width, mediaInfo.height);
        //设置合成视频文件的输出地址
        concat.setOutputPath(outFile.getAbsolutePath());
        //启动异步线程进行合成处理
        concat.execute();

        try {
            // Both onEnd and onError release the latch; a failed conversion is reported below.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (concatError[0] != null) {
            reportError(component, cb, new VideoEditException("image to video fail", concatError[0]));
        }
    }

    public final boolean isMp4(String path) {
        if (path == null) {
            return false;
        }
        String lowerPath = path.toLowerCase();
        return lowerPath.endsWith(".mp4");
    }

    public final void copyVideo(@NonNull InputMultiVideoComponent component, ComponentCallback cb, InputBean input, String inPath, File outFile) {
        try {
            FileUtils.copyFile(new File(inPath), outFile);
        } catch (FileNotFoundException e) {
            reportError(component, cb, new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            reportError(component, cb, new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            reportError(component, cb, new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(3)", e));
        }
    }

    public final boolean needsTranscode(File file) {
        String fileAbsolutePath = file.getAbsolutePath();
        MediaInfo mediaInfo = MediaProbe.getMediaInfo(fileAbsolutePath, false);
        // Any codec other than exactly "h264" triggers a transcode; an H.264 file is copied byte
        // for byte instead.
        return !mediaInfo.videoCodec.equals("h264");
    }

    public final boolean transcodeFile(File inputFile, File outputFile) {
        final boolean[] result = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The worker thread blocks until the transcoder reports; a success value is stored as
        // given, so an emitted false also counts as failure.
        MediaTranscodeHelper.TranscodeBuilder.create()
                .setPaths(inputFile.getAbsolutePath(), outputFile.getAbsolutePath())
                .build()
                .transcode2()
                .subscribe(
                        aBoolean -> setResultAndRelease(result, countDownLatch, aBoolean),
                        throwable -> setResultAndRelease(result, countDownLatch, false)
                );
        try {
            // Both the success and the error path release the latch; an error leaves the result
            // false.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public static void setResultAndRelease(boolean[] result, CountDownLatch countDownLatch, Boolean aBoolean) throws Exception {
        // The result is written before countDown, and a latch makes writes before countDown
        // visible to the thread returning from await, so transcodeFile reads the final value.
        result[0] = aBoolean;
        countDownLatch.countDown();
    }
}
