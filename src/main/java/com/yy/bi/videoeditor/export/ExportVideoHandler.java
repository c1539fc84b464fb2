/*
 * Runs a video export as an RxJava chain and reports its outcome to an ExportObserver through an
 * ExportVideoDisposable. export() subscribes on the main thread, and on io threads the chain then
 * collects watermark effect ids, notifies the start listener, optionally clips the source with
 * ffmpeg, copies the player's filter config into the export bean, and runs a VideoExporter pass
 * that blocks until the disposable's done latch is released. The destination path is delivered
 * back on the main thread. Each running export is tracked in the shared CompositeDisposable and
 * the exporting flag, so dispose() reaches every export still tracked.
 */
package com.yy.bi.videoeditor.export;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.VideoExporter;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.audio.AudioReader;
import com.zalsaza.audio.FFTProcessor;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.toolbox.common.EmptyChecks;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoExportBean;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.util.FfmpegHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.Logger;
import tv.athena.util.common.FileUtils;

/**
 * 导出处理类
 */
public class ExportVideoHandler {
    public final Context context;
    /**
     * Set to true when an export subscribes and back to false on its success or failure; both
     * writes happen in the observer built in export().
     */
    public boolean exporting = false;

    public CompositeDisposable disposables = new CompositeDisposable();

    public ExportVideoHandler(Context context) {
        // Only the application context is kept, so a handler held for the length of an export does
        // not keep an Activity or other short-lived context alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 导出结果监听器
     */
    public interface ExportResultListener {

        /**
         * 开始导出
         *
         * @param exportBean 导出参数bean
         */
        void onExportBegin(VideoExportBean exportBean);
    }

    /**
     * Sample listener for VideoExporter that reads the background music as PCM, pushes it through
     * an FFT and attaches a spectrum byte array to the samples it handles; release() must be
     * called after the export to free the FFT and the reader.
     */
    public static class FrequencyDataCallback implements SampleExtraInfoListener {
        public FFTProcessor fft;
        public AudioReader audioReader;

        /**
         * Opens the audio at path and seeks to its start, so the read position kept in the
         * position field begins at 0 and only moves forward.
         */
        public FrequencyDataCallback(String path) {
            fft = new FFTProcessor();
            fft.setFftSize(1024);
            fft.setNormalize(true);
            audioReader = new AudioReader(Integer.MAX_VALUE);
            audioReader.open(path, 0L, -1L, false);
            audioReader.seek(0L);
        }

        @Override
        public void onSampleExtraInfo(MediaSampleExtraInfo info) {

        }

        /**
         * position is how far the audio has been read, in the units passed to audioReader.read and
         * compared with sampleTimeMS; frameCount counts the samples seen so far.
         */
        public int position = 0;
        public int frameCount = 0;

        @Override
        public void onSampleExtraInfoAt(MediaSampleExtraInfo info, long sampleTimeMS) {
            // The count is pre-incremented, so the 1st, 3rd, 5th and later odd samples go on to
            // the FFT, while the 2nd, 4th and later even ones return without rhythm data.
            Logger.info("ExportVideoHandler", "sample deltaMS " + sampleTimeMS);
            // only every other sample gets frequency data
            if ((++frameCount) % 2 != 1) {
                return;
            }

            // Each read asks for up to 3528 bytes, and a read of count bytes moves position by
            // count * 20 / 3528, so a full buffer adds 20 and 1764 bytes add 10.
            byte[] pcmData = new byte[3528];
            // Catches position up to the sample time: with sampleTimeMS at 100 and full reads,
            // position goes 0, 20, 40, 60, 80 and then stops, since 80 + 20 is not below 100; a
            // read of zero or fewer bytes ends the loop early, and the FFT keeps what it already
            // holds.
            while (position + 20 < sampleTimeMS) {
                Logger.info("ExportVideoHandler", "read start position " + position);
                int count = audioReader.read(pcmData, pcmData.length, position);
                if (count <= 0) {
                    break;
                }
                // audio fft, make frequency data
                fft.pushData(pcmData, 0, count, 2);

                int delta = (int) (count * 20L / 3528L);
                position += delta;
            }

            // assemble sample extra info
            fillRhythmData(info);
        }

        /**
         * Frees the FFT and closes the audio reader; runExport calls it after the wait on the done
         * latch, whether the export succeeded or not.
         */
        public void release() {
            fft.release();

            audioReader.close();
        }

        /**
         * Copies the FFT's current 512-value spectrum into info as one byte per value; a null info
         * leaves everything untouched.
         */
        public final void fillRhythmData(MediaSampleExtraInfo info) {

            if (info != null) {
                float[] frequencyData = new float[512];

                int h = 512;

                byte[] rhythmData = new byte[h];
                fft.getFrequencyData(frequencyData, frequencyData.length);
                // 将float[] 转换成 MediaSampleExtraInfo.setRhythmFrequencyData 所需求的格式
                for (int i = 0; i < frequencyData.length; i++) {
                    // The float is truncated to an int and then keeps only its low 8 bits, so 0.5
                    // gives 127, 1.0 gives 255 stored as -1, and 200 is stored as -56, which reads
                    // back as 200 when treated as unsigned.
                    byte byteV = (byte) (255 * frequencyData[i]);
                    if (byteV >= -128 && byteV <= 127) {
                        rhythmData[i] = byteV;
                    }
                }
                Logger.debug("ExportVideoHandler", "spectrum data " + rhythmData);
                info.setRhythmFrequencyData(rhythmData);
            }

        }
    }

    /**
     * 导出任务流程包括导出音视频处理和导出视频处理<br/>
     * runExport方法是导出视频处理
     */
    private void runExport(VideoExportBean videoExportBean, final ExportVideoDisposable exportVideoDisposable, String srcFilePath) throws Exception {
        // Runs on an io thread and blocks it until the exporter reports through
        // exportVideoDisposable; any Exception thrown here travels down the chain and arrives at
        // onFailure2.
        Logger.info(TAG, "start export");

        if (context == null) {
            throw new Exception("mContext is null");
        }
        if (videoExportBean == null || videoExportBean.videoEditBean == null) {
            throw new Exception("videoExportBean or videoEditBean is null");
        }

        VideoEditBean videoEditBean = videoExportBean.videoEditBean;
        String desPath = videoExportBean.dstPath;
        String srcPath = videoEditBean.srcVideoPath;
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(desPath)) {
            throw new Exception("srcPath or desPath is empty!");
        }
        // The source file must exist before any processor is built, so a missing file fails the
        // export here rather than inside the exporter.
        File file = new File(srcPath);
        if (!file.exists()) {
            throw new Exception("bg video is no find");
        }

        VideoProcessor videoProcessor = new VideoProcessor(context);
        String musicPath = videoEditBean.bgMusicPath;
        float videoVolume = videoEditBean.bgVideoVolRate;
        videoProcessor.setBgMusicVolume(videoEditBean.bgMusicVolRate);
        videoProcessor.setVideoVolume(videoVolume);
        // A magic audio track takes priority: when magicAudioFilePath is non-empty the background
        // music path is not set on the processor at all, though the music volume still is.
        if (!EmptyChecks.isEmptyText(videoExportBean.magicAudioFilePath)) {
            videoProcessor.setMagicAudioPath(videoExportBean.magicAudioFilePath);
        } else if (!TextUtils.isEmpty(musicPath)) {
            videoProcessor.setBgMusicPath(musicPath);
        }

        int videoBitrate = videoExportBean.getVideoBitrate();

        // Looks for a face model directory beside the source video, so /x/y/v.mp4 gives
        // /x/y/model/of_face; the exporter gets that path only if it exists, and null otherwise.
        File faceModel = new File(new File(videoExportBean.videoEditBean.srcVideoPath).getParent() + File.separator + "model" + File.separator + "of_face");
        String modelPath = faceModel.exists() ? faceModel.getPath() : null;
        VideoExporter videoProcess = new VideoExporter(context,
                srcPath, desPath, videoProcessor, true, false, modelPath);
        videoProcess.setFrameRate(21);
        // setBitrate receives the bean's bitrate divided by 1000, so 4000000 becomes 4000.0.
        videoProcess.setBitrate(videoBitrate / 1000f);
        FrequencyDataCallback frequencyDataCallback = null;
        // The spectrum listener is built from bgMusicPath and attached before process() runs, so
        // it is in place for the first sample.
        if (videoEditBean.needFrequency) {
            frequencyDataCallback = new FrequencyDataCallback(videoEditBean.bgMusicPath);
            videoProcess.setSampleExtraInfoListener(frequencyDataCallback);
        }
        if (!TextUtils.isEmpty(videoExportBean.filter)) {
            // The filter string, set from the player by applyFilterConfig just before this call,
            // is given both to the exporter's config and to its filter session.
            videoProcess.setFilterConfig(videoExportBean.filter);
            videoProcess.getFilterSession().applyConfig(videoExportBean.filter);
        }
        // The disposable is the exporter's media listener, so progress, success and error reach
        // it, and it holds the processor so releaseProcessor() can free it after the wait.
        videoProcess.setMediaListener(exportVideoDisposable);
        exportVideoDisposable.setMediaProcessor(videoProcess);

        try {
            videoProcess.process();

        } catch (Exception e) {
            Logger.error(TAG, "export process error ", e);
            // If process() itself throws, the done latch is counted down here so the await below
            // returns instead of blocking the io thread for good.
            exportVideoDisposable.getDoneLatch().countDown();
        }

        // block until the export reports completion
        try {
            exportVideoDisposable.getDoneLatch().await();
        } catch (InterruptedException e) {
            // An interrupt also counts the latch down and falls through to cleanup, so the outcome
            // is then decided by the disposable's success and disposed flags below.
            exportVideoDisposable.getDoneLatch().countDown();
            Logger.error(TAG, "export error ", e);
        }
        // Cleanup runs on every path: the spectrum reader and then the processor are released
        // before any error is thrown.
        if (frequencyDataCallback != null) {
            frequencyDataCallback.release();
        }

        exportVideoDisposable.releaseProcessor();
        // A disposed export ends quietly; otherwise a missing success throws the stored error, or
        // a generic one when none was stored.
        if (!exportVideoDisposable.isSucceeded() && !exportVideoDisposable.isDisposed()) {
            Exception exception = exportVideoDisposable.getError();
            throw exception == null ? new Exception("export end error") : exception;
        }
    }

    /**
     * 记录导出开始<br/>
     *
     * @param exportResultListener 导出监听器
     * @param exportBean           导出数据类
     */
    public static void notifyExportStart(final ExportResultListener exportResultListener, final VideoExportBean exportBean, VideoExportBean newExportBean) throws Exception {
        // Hands the listener the caller's original bean; a null listener means no notification.
        if (exportResultListener != null) {
            exportResultListener.onExportBegin(exportBean);
        }
    }

    /**
     * 导出
     *
     * @param playerFilterSessionWrapper  裁切视频后的滤镜效果
     * @param videoExportBean       导出参数bean类
     * @param originExportCallback  视频合成后的回调
     */
    public void export(final PlayerFilterSessionWrapper playerFilterSessionWrapper, final VideoExportBean videoExportBean,
                       final ExportObserver<String> originExportCallback, ExportResultListener listener) {
        // Builds two observers: the ExportVideoDisposable wraps the caller's callback, and
        // exportCallback, subscribed on the main thread at the end of the chain, updates the
        // exporting flag and forwards each event to that disposable.
        final ExportVideoHandler exportVideoHandler = this;
        // 导出监听
        final ExportVideoDisposable disposable = new ExportVideoDisposable(originExportCallback);
        // 合成之后处理
        final ExportObserver exportCallback = new ExportObserver() {
            @Override
            public void onSubscribe(Disposable subscription) {
                // The upstream Disposable is stored in the export's disposable, which is then
                // tracked in disposables so that dispose() on the handler reaches this export.
                exportVideoHandler.exporting = true;
                disposable.setSourceDisposable(subscription);
                exportVideoHandler.addDisposable(disposable);
                disposable.onSubscribe(disposable);
            }

            @Override
            public void onSuccess2(Object resultUrl) {
                exportVideoHandler.exporting = false;
                // The caller receives videoExportBean.dstPath, and the disposable is then
                // untracked.
                disposable.onSuccess2(videoExportBean.dstPath);
                exportVideoHandler.removeDisposable(disposable);
            }

            @Override
            public void onFailure2(Throwable throwable) {
                Logger.error("ExportVideoHandler", "save onFailure", throwable);
                exportVideoHandler.exporting = false;
                // Failures from any stage, including exceptions thrown by runExport or
                // applyFilterConfig, arrive here and are forwarded before the disposable is
                // untracked.
                disposable.onFailure2(throwable);
                exportVideoHandler.removeDisposable(disposable);
            }

            @Override
            public void onProgress2(int progress) {
                super.onProgress2(progress);
                disposable.onProgress2(progress);
            }
        };

        // 1. 添加水印
        // 2. 裁剪视频
        // 3. 导出视频
        createFilterObservable(playerFilterSessionWrapper, videoExportBean)
                .observeOn(Schedulers.io())
                .doOnNext(exportBean -> {
                    // 导出视频开始
                    notifyExportStart(listener, videoExportBean, exportBean);
                })
                .flatMap(exportBean -> exportVideoHandler.createExportPipeline(playerFilterSessionWrapper, videoExportBean, disposable, exportBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exportCallback);
    }

    /**
     * 视频渲染管线
     */
    private ObservableSource createExportPipeline(PlayerFilterSessionWrapper playerFilterSessionWrapper, VideoExportBean videoExportBean,
                                                  final ExportVideoDisposable videoExportDisposable, VideoExportBean newExportBean) throws Exception {
        // Delegates to createClipObservable, whose Observable the flatMap in export() subscribes
        // to for each bean the watermark stage emits.
        return createClipObservable(playerFilterSessionWrapper, videoExportBean, videoExportDisposable);
    }

    /**
     * 建立过滤器观察者
     *
     * @param videoExportBean            导出参数bean类
     * @return Observable<VideoExportBean>
     */
    public final Observable<VideoExportBean> createFilterObservable(PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                                                    VideoExportBean videoExportBean) {
        // Emits the wrapper once: subscription starts on the main thread, and applyWatermark then
        // runs on an io thread and returns the same bean with its watermark effect ids filled in.
        return Observable.just(playerFilterSessionWrapper)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(wrapper -> applyWatermark(videoExportBean, wrapper));
    }

    /**
     * 视频裁切管线
     */
    public final Observable<String> createClipObservable(final PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                                         final VideoExportBean videoExportBean,
                                                         @NonNull final ExportVideoDisposable videoExportDisposable) {
        final ExportVideoHandler exportVideoHandler = this;
        // Emits the string "export" either at once or when the ffmpeg clip ends or fails;
        // downstream, applyFilterConfig, runExport and finishExport run in that order on io
        // threads, and finishExport maps the emission to dstPath.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                VideoEditBean videoEditBean = videoExportBean.videoEditBean;
                // Clipping happens only when effect mapping is on and the duration is positive;
                // the duration is cast to int, and the clip spans 0 to that value.
                if (videoEditBean.useEffectMapping && videoEditBean.videoDuration > 0) {
                    String srcFile = videoEditBean.srcVideoPath;
                    // The clip is written beside the source as its name without any ".mp4" plus
                    // "_1.mp4", then moved over the source on success, so runExport reads the
                    // clipped file.
                    String outFile = (srcFile.endsWith(".mp4") ? srcFile.substring(0, srcFile.length() - 4) : srcFile) + "_1.mp4";
                    // For example, /a/v.mp4 is clipped to /a/v_1.mp4, while /a/v.mov gives
                    // /a/v.mov_1.mp4.
                    FfmpegHelper helper = new FfmpegHelper();
                    helper.setMediaListener(new ConcatListener() {
                        @Override
                        public void onExtraInfo(int code, String message) {

                        }

                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            Logger.debug("ExportVideoHandler", "ExportVideoHandler.export.onError()," + code + "," + message);
                            helper.release();
                            // A failed clip still emits, so the export goes on with the unclipped
                            // source file.
                            emitter.onNext("export");
                        }

                        @Override
                        public void onEnd() {
                            Logger.debug("ExportVideoHandler", "ExportVideoHandler.export.onEnd()");
                            helper.release();

                            // The clipped file replaces the source only on success, and only after
                            // the helper has been released.
                            FileUtils.moveFile(outFile, srcFile);
                            emitter.onNext("export");
                        }
                    });
                    Logger.debug("ExportVideoHandler", "begin clip video");
                    helper.clipVideo(srcFile, 0, (int) videoExportBean.videoEditBean.videoDuration, outFile);
                    Logger.debug("ExportVideoHandler", "end clip video");
                } else {
                    emitter.onNext("export");
                }
            }
        }).observeOn(Schedulers.io())
                .doOnNext(vol -> applyFilterConfig(playerFilterSessionWrapper, videoExportBean, vol))
                .observeOn(Schedulers.io())
                .doOnNext(vol -> exportVideoHandler.runExport(videoExportBean, videoExportDisposable, vol))
                .map(vol -> finishExport(videoExportBean, vol));
    }

    private static final String TAG = "ExportVideoHandler";

    public static VideoExportBean applyWatermark(VideoExportBean videoExportBean, PlayerFilterSessionWrapper playerFilterWrapper) throws Exception {
        // The watermark provider is asked for effect indices only when watermark is 1; a null or
        // empty answer leaves watermarkEffectIds as it was, and a non-empty one is copied into a
        // new list owned by the bean.
        List<Integer> watermarkInfoId = null;
        if (videoExportBean.watermark == 1) {
            watermarkInfoId = VeServices.getInstance().getWatermark().getSubItemIndices(playerFilterWrapper, videoExportBean.videoDuration);
        }

        if (watermarkInfoId != null && watermarkInfoId.size() > 0) {
            videoExportBean.watermarkEffectIds = new ArrayList<Integer>(watermarkInfoId);
        }

        return videoExportBean;
    }

    /**
     * 应用滤镜效果，包括滤镜和水印
     */
    public static void applyFilterConfig(PlayerFilterSessionWrapper playerFilterWrapper, VideoExportBean videoExportBean, String srcFilePath) throws Exception {
        // Runs after any clipping and before runExport; the filter string is read before the
        // watermark filters are removed, so the exported config still includes them while the
        // player wrapper loses them.
        Logger.info(TAG, "apply export");

        if (playerFilterWrapper == null) {
            throw new Exception("playerFilterSessionWrapper is null");
        }
        if (videoExportBean == null) {
            throw new Exception("videoExportBean is null");
        }

        String filter = playerFilterWrapper.getFilterConfig();
        Logger.info(TAG, "filterConfig=>" + filter);

        // set filter config to videoExportBean's filter
        videoExportBean.filter = filter;

        if (videoExportBean.watermark == 1) {
            if (!videoExportBean.watermarkEffectIds.isEmpty()) {
                for (Integer id : videoExportBean.watermarkEffectIds) {
                    // removeWatermark videoFilterConfig
                    playerFilterWrapper.removeFilter(id);
                }
                // Replacing the list with an empty one makes a second call remove nothing;
                // Collections.emptyList() cannot be modified, so later code must assign a new list
                // rather than add to it.
                videoExportBean.watermarkEffectIds = Collections.emptyList();
            }
        }
    }

    /**
     * 结束导出
     */
    public static String finishExport(VideoExportBean videoExportBean, String outputFilePath) throws Exception {
        // Returns the destination path whatever path is passed in; this is the value that reaches
        // the export callback.
        Logger.info(TAG, "end export");
        return videoExportBean.dstPath;
    }

    public final void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public boolean isExporting() {
        return exporting;
    }

    public final void removeDisposable(Disposable disposable) {
        // CompositeDisposable.delete takes the entry out of the set without disposing it, so a
        // finished export is not disposed; a null argument is ignored.
        if (disposable != null && disposables != null) {
            disposables.delete(disposable);
        }
    }

    public void dispose() {
        // Disposes every tracked export; the composite stays disposed afterwards, so RxJava
        // disposes any export added later as soon as it is added.
        if (disposables != null) {
            disposables.dispose();
        }
    }

}
