/*
 * Exports a video from a filter session in one RxJava pipeline. On the io scheduler, startExport
 * may first add watermark filters to the session. It then captures the session's filter config,
 * removes those filters again, and runs a MediaProcessor export that blocks its thread until the
 * export ends, fails or is cancelled. An ExportVideoDisposable wraps the caller's observer: while
 * running it sits in a shared CompositeDisposable, receives processor events and serves as the
 * caller's handle for cancelling. The result, delivered on the main thread, is the destination
 * path taken from effectParams.title.
 */
package com.dralavo.templatemaker.export;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ai.fly.utils.WaterMaskManager;
import app.log.Logger;
import com.zalsaza.api.process.MediaProcessor;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.audio.AudioReader;
import com.zalsaza.audio.FFTProcessor;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.toolbox.common.EmptyChecks;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 输出视频的处理类
 */
public class ExportVideoHandler {
    public final Context context;
    /**
     * Holds the wrapper of each running export, so disposeAll can cancel them all at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set when an export subscribes; cleared when it succeeds or fails.
     */
    public boolean exporting;

    public ExportVideoHandler(Context context) {
        // Because only the application context is held, a handler that outlives the caller's
        // context does not keep that context alive.
        this.context = context.getApplicationContext();
    }

    public void startExport(PlayerFilterSessionWrapper playerFilterSessionWrapper,
                            EffectParams effectParams,
                            ExportObserver<String> responseCallback) {
        // Wraps the caller's observer. This object is what gets cancelled, fed processor events
        // and stored in disposables.
        final ExportVideoDisposable disposable = new ExportVideoDisposable(responseCallback);

        ExportObserver callback = new ExportObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                exporting = true;

                // Stores the real upstream subscription so that disposing the wrapper cancels the
                // stream. The wrapper, not d, is then handed to the caller's onSubscribe.
                disposable.setUpstreamDisposable(d);

                addDisposable(disposable);

                disposable.onSubscribe(disposable);
            }

            @Override
            public void onSuccess(Object videoPath) {
                Logger.info(ExportVideoHandler.class.getSimpleName(), "success");
                exporting = false;

                // Reports the destination path from effectParams.title rather than the stream
                // value, then drops the wrapper from the composite.
                disposable.onSuccess(effectParams.title);
                removeDisposable(disposable);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.info(ExportVideoHandler.class.getSimpleName(), "failed");
                throwable.printStackTrace();

                exporting = false;

                disposable.onFailure(throwable);

                removeDisposable(disposable);
            }

            @Override
            public void onProgressUpdate(int curr) {
                super.onProgressUpdate(curr);

                if (disposable != null) {
                    disposable.onProgressUpdate(curr);
                }
            }
        };

        // The attach step runs on io, and so does the export flow, which blocks there until the
        // export ends. Callbacks are delivered on the main thread.
        createAttachStream(playerFilterSessionWrapper, effectParams)
                .observeOn(Schedulers.io())
                .flatMap(effectParams1 -> createExportFlow(playerFilterSessionWrapper, effectParams, disposable, effectParams1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * A disposed CompositeDisposable stays disposed, so a wrapper added by a later startExport is
     * disposed as soon as it is added.
     */
    public void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private EffectParams attachFilterEffects(EffectParams bean, PlayerFilterSessionWrapper filterSessionWrapper) throws Exception {
        List<Integer> list = null;
        // Adds the official watermark only when height is 1. Duration is passed as text (15
        // becomes "15", and zero or less becomes an empty string), with width as the last
        // argument.
        if (bean.height == 1) {
            list = WaterMaskManager.getInstance().addOfficialWaterMask(filterSessionWrapper, context, bean.duration > 0 ? bean.duration + "" : "", bean.width);
        }
        // The returned filter ids are kept in indices so applyFilterSession can remove them later.
        // A null or empty list leaves indices unchanged.
        if (list != null && list.size() > 0) {
            bean.indices = new ArrayList<>(list);
        }
        return bean;
    }

    /**
     * Ignores effectParams1, the attach step's output, and builds the export from effectParams.
     * attachFilterEffects returns the object it was given, so both refer to the same instance.
     */
    private ObservableSource createExportFlow(PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                              EffectParams effectParams,
                                              ExportVideoDisposable disposable,
                                              EffectParams effectParams1) throws Exception {

        return createExportStream(playerFilterSessionWrapper, effectParams, disposable);

    }

    /**
     * Uses delete, which removes the wrapper without disposing it, so its dispose() is not
     * triggered.
     */
    public final void removeDisposable(Disposable disposable) {
        if (disposable != null && disposables != null) {
            disposables.delete(disposable);
        }
    }

    public final void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public final Observable<String> createExportStream(final PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                                       final EffectParams effectParams,
                                                       @NonNull final ExportVideoDisposable disposable) {
        // Emits the single item "export". On io it then captures the filter config, runs the
        // blocking export and maps the item to the destination path. An exception thrown in any
        // step ends the stream with onError, which reaches the caller's onFailure.
        return Observable.<String>create(emitter -> emitStart(emitter)).observeOn(Schedulers.io()).doOnNext(s -> applyFilterSession(playerFilterSessionWrapper, effectParams, s)).observeOn(Schedulers.io()).doOnNext(s -> runExport(effectParams, disposable, s)).map(s -> extractResultPath(effectParams, s));
    }

    private static void emitStart(ObservableEmitter<String> emitter) throws Exception {
        // The item's text passes through the later steps unused.
        emitter.onNext("export");
    }

    private static void applyFilterSession(PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                           EffectParams effectParams, String s) throws Exception {
        // A null session or null params fail the stream before any filter is changed.
        if (playerFilterSessionWrapper == null) {
            throw new Exception("playerFilterSessionWrapper is null");
        } else if (effectParams == null) {
            throw new Exception("videoExportBean is null");
        }
        // Read before the watermark filters are removed, so the captured config reflects the
        // session with them attached, while the live session is restored afterwards.
        effectParams.tag = playerFilterSessionWrapper.getFilterConfig();
        if (effectParams.height == 1) {
            if (!effectParams.indices.isEmpty()) {
                for (Integer filterId : effectParams.indices) {
                    playerFilterSessionWrapper.removeFilter(filterId);
                }
                // Reset to an empty list so the same ids are not removed twice.
                effectParams.indices = Collections.emptyList();
            }
        }
    }

    private void runExport(EffectParams effectParams,
                           ExportVideoDisposable disposable,
                           String s) throws Exception {
        if (context == null) {
            throw new Exception("mContext is null");
        } else if (effectParams != null && effectParams.clip != null) {
            String desPath = effectParams.title;
            String srcPath = effectParams.clip.path;
            if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(desPath)) {
                throw new Exception("srcPath or desPath is empty!");
            }
            File file = new File(srcPath);
            if (!file.exists()) {
                throw new Exception("bg video is no find");
            }

            int timeoutMs = effectParams.getTimeout();
            VideoProcessor videoProcessor = new VideoProcessor(context);
            String ratioModel = effectParams.clip.name;
            float startS = effectParams.clip.offset;
            // width is passed on as the duration, and clip.offset as the start time.
            long durationUs = effectParams.width;

            videoProcessor.setDuration(durationUs);
            videoProcessor.setStartTime(startS);

            // A non-empty audioSources list takes precedence. Otherwise clip.name, if non-empty,
            // becomes the audio path; with neither, no audio is set here.
            if (!EmptyChecks.isEmptyCollection(effectParams.audioSources)) {
                videoProcessor.setAudioSources(effectParams.audioSources);
            } else if (!TextUtils.isEmpty(ratioModel)) {
                videoProcessor.setAudioPath(ratioModel);
            }
            MediaProcessor processor = new MediaProcessor(context, srcPath, desPath, videoProcessor, true, false, null);
            processor.setExportMode(21);
            // getTimeout() is divided by 1000 before setTimeout, so 30000 becomes 30.0.
            processor.setTimeout(timeoutMs / 1000.0f);

            RhythmAnalyzer rhythmAnalyzer = null;
            // The rhythm analyzer is created only when enabled. It reads audio from clip.name and
            // is fed per-frame callbacks during processing.
            if (effectParams.enabled) {
                rhythmAnalyzer = new RhythmAnalyzer(effectParams.clip.name);
                processor.setSampleExtraInfoListener(rhythmAnalyzer);
            }

            // A null or empty tag skips filter setup. Otherwise the config is set on the processor
            // and applied to its filter wrapper.
            if (!TextUtils.isEmpty(effectParams.tag)) {
                processor.setFilterConfig(effectParams.tag);
                processor.getFilterWrapper().applyFilterConfig(effectParams.tag);
            }

            // Processor end, error and progress events go to the wrapper, which also receives the
            // processor so that dispose can cancel it.
            processor.setMediaListener(disposable);
            disposable.setMediaProcessor(processor);

            try {
                processor.process();
            } catch (Exception e) {
                // Counting down here keeps the await below from blocking forever when process()
                // throws.
                disposable.getLatch().countDown();
                e.printStackTrace();
            }

            // 等待导出结束、出错或被取消
            try {
                // Blocks this io thread until onEnd, onError, dispose or the countDown above.
                disposable.getLatch().await();
            } catch (InterruptedException e) {
                disposable.getLatch().countDown();
                e.printStackTrace();
            }

            if (rhythmAnalyzer != null) {
                rhythmAnalyzer.release();
            }

            // Runs after the wait whatever the outcome; if the async release from dispose got
            // there first, this does nothing.
            disposable.releaseProcessor();

            // Only an export that is neither finished nor disposed fails here. The processor's
            // recorded error is rethrown, or a generic one when none was recorded, for example
            // after process() threw. A disposed export raises nothing.
            if (!disposable.isFinished() && !disposable.isDisposed()) {
                Exception e = disposable.getError();
                if (e != null) {
                    throw e;
                }
                throw new Exception("export end error");
            }

        } else {
            throw new Exception("videoExportBean or videoEditBean is null");
        }
    }

    public final Observable<EffectParams> createAttachStream(PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                                             EffectParams effectParams) {
        // Subscribes on the main thread and moves to io before attachFilterEffects runs.
        return Observable.just(playerFilterSessionWrapper).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(filterSessionWrapper -> attachFilterEffects(effectParams, filterSessionWrapper));
    }

    private static String extractResultPath(EffectParams effectParams, String s) throws Exception {
        // The item is discarded; the result is always effectParams.title.
        return effectParams.title;
    }

    /**
     * Feeds the FFT with audio read in step with video frames, and writes the resulting frequency
     * bytes into each processed frame's extra info.
     */
    public class RhythmAnalyzer implements SampleExtraInfoListener {
        public FFTProcessor fftProcessor = new FFTProcessor();
        public AudioReader audioReader;
        /**
         * Position already consumed; it advances by 20 for each full block read.
         */
        public int readOffset = 0;

        // 20ms 的 PCM 数据字节数
        private static final int SAMPLE_SIZE = 1764 * 2;
        /**
         * FFT size; applyRhythmFrequency reads half of it, 512 values.
         */
        private static final int PROCESS_SIZE = 1024;

        public int frameCounter = 0;

        public RhythmAnalyzer(String path) {

            fftProcessor.init(PROCESS_SIZE);
            fftProcessor.setNormalize(true);

            audioReader = new AudioReader(Integer.MAX_VALUE);
            audioReader.open(path, 0L, -1L, false);
            // set default time to zero
            audioReader.seek(0);
        }

        @Override
        public void onSampleExtraInfo(MediaSampleExtraInfo mediaSampleExtraInfo) {

        }

        @Override
        public void onSampleExtraInfoAt(MediaSampleExtraInfo mediaSampleExtraInfo, long frameTime) {
            // 只处理奇数帧
            ++frameCounter;
            // The counter increments first, so frames 1, 3 and 5 are processed, while 2 and 4
            // return early.
            if ((frameCounter % 2) != 1)
                return;

            // A fresh buffer of one full block is allocated for each processed frame.
            byte[] buffer = new byte[SAMPLE_SIZE];

            // Reads 20 ms blocks until just before timestamp frameTime, taking frameTime as milliseconds like
            // readOffset; a short read advances proportionally, e.g. 1764 bytes adds 10.
            while (readOffset + 20 < frameTime) {
                // With readOffset 0 and frameTime 100, full blocks are read at offsets 0, 20, 40
                // and 60, leaving readOffset at 80. A read of 0 bytes or fewer ends the loop.
                int count = audioReader.read(buffer, SAMPLE_SIZE, readOffset);
                if (count <= 0) {
                    break;
                }
                fftProcessor.process(buffer, 0, count, 2);

                // Reads shorter than 177 bytes give 0 (176 × 20 / 3528 truncates to 0), which
                // stops the loop instead of repeating without advancing.
                int skipPorcessByte = (int) ((long) count * 20 / SAMPLE_SIZE);
                if (skipPorcessByte <= 0) {
                    break;
                }
                readOffset += skipPorcessByte;
            }

            // Runs even when the loop read nothing this frame.
            applyRhythmFrequency(mediaSampleExtraInfo);
        }

        /**
         * runExport calls this after the export wait ends.
         */
        public void release() {
            fftProcessor.release();
            audioReader.close();
        }

        private void applyRhythmFrequency(MediaSampleExtraInfo mediaSampleExtraInfo) {
            if (mediaSampleExtraInfo == null)
                return;

            int SIZE = PROCESS_SIZE / 2;
            float[] data = new float[SIZE];
            byte[] frequencyData = new byte[SIZE];
            // Takes PROCESS_SIZE / 2 = 512 values. Each is scaled by 255 and narrowed to a byte,
            // so 0.5 gives 127.
            fftProcessor.getFrequencyData(data, SIZE);
            for (int i = 0; i < data.length; i++) {
                byte b = (byte) (data[i] * 255.0f);
                if (b >= Byte.MIN_VALUE && b <= Byte.MAX_VALUE) {
                    frequencyData[i] = b;
                }
            }
            mediaSampleExtraInfo.setRhythmFrequencyData(frequencyData);
        }
    }
}
