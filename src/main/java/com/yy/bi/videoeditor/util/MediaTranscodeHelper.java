/*
 * Transcodes one video with optional trim, crop, scale and audio removal, first through the
 * VideoProcessor library and, if that fails, through a fallback. Callers set the fields directly,
 * through the setters or through TranscodeBuilder, then subscribe to transcode2. transcode2
 * configures a VideoProcessor from those fields and starts it once the Observable is subscribed.
 * If the processor reports an error, the listener retries with the ffmpeg command line when
 * forceSoftware is true, or with a blocking VideoProcessor(false) run otherwise, and emits that
 * retry's result; a clean end emits true. The fields are read again at retry time, so changing
 * them in between changes the retry.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Rect;

import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.VideoProcessor;
import com.yy.bi.videoeditor.utils.CommonUtils2;
import com.yy.bi.videoeditor.utils.ImageSize;

import app.log.Logger;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.CountDownLatch;

public class MediaTranscodeHelper {

    public boolean noAudio = false;

    public String inputPath = "", outputPath = "";
    /**
     * Passed to the processor as width, height, left and top; null skips cropping.
     */
    public Rect crop = null;
    /**
     * Null skips setOutputSize and the scale filters.
     */
    public ImageSize scale = null;
    /**
     * Passed inverted to the VideoProcessor constructor in transcode2, and also picks which
     * fallback runs on error.
     */
    public boolean forceSoftware = false;
    /**
     * -1 means unset; the ffmpeg fallback adds -ss and -t only when both differ from -1.
     */
    public float startSeconds = -1.0f, durationSeconds = -1.0f;

    /**
     * Static accessor for forceSoftware; helper must be non-null.
     */
    public static boolean isForceSoftware(MediaTranscodeHelper helper) {
        return helper.forceSoftware;
    }

    /**
     * Runs inside Observable.create when subscribed; the listener releases processor on both error
     * and end.
     */
    private void runTranscode(VideoProcessor processor, ObservableEmitter<Boolean> em) throws Exception {
       processor.setListener(new ConcatListener() {
            @Override
            public void onError(int type, String msg) {
                Logger.error("VeMediaTranscodeHelper", "type:" + type + ", error:" + msg);
                // Released before the retry starts, so the failed processor is not held while the
                // fallback runs.
                processor.release();
                boolean result;
                // When forceSoftware is true the first run already used new VideoProcessor(false),
                // so the retry switches to the ffmpeg command line instead of repeating that run.
                if (forceSoftware) {
                    result = tryFfmpegCommand();
                } else {
                    result = trySoftwareTranscode();
                }
                // The fallback runs synchronously inside this callback, so this emission waits
                // until the retry finishes.
                em.onNext(result);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onEnd() {
                processor.release();
                em.onNext(true);
            }

            @Override
            public void onExtraInfo(int type, String msg) {
            }
        });
        // setListener comes first so callbacks from this run find the listener in place.
        processor.start();
    }

    public Observable<Boolean> transcode2() {

        Logger.i("VeMediaTranscodeHelper", "transcode(" + forceSoftware + "), audio(" + noAudio + ")");

        // forceSoftware true yields new VideoProcessor(false), the same argument
        // trySoftwareTranscode uses.
        VideoProcessor processor = new VideoProcessor(!forceSoftware);
        processor.setPaths(inputPath, outputPath);
        // Trim is passed even when both values are -1; the processor receives the unset marker as
        // is.
        processor.setTrim(startSeconds, durationSeconds);
        processor.setNoAudio(noAudio);

        if (scale != null) {
            processor.setOutputSize(scale.getWidth(), scale.getHeight());
        }

        if (crop != null) {
            // Rect.width and height are right minus left and bottom minus top; left and top give
            // the offset.
            processor.setCrop(crop.width(), crop.height(), crop.left, crop.top);
        }

        // Nothing is started until a subscriber arrives; the processor itself was configured
        // eagerly above.
        return Observable.create(em -> runTranscode(processor, em));
    }

    /**
     * 开始单位为秒
     * */

    public void setTrim(float startSeconds, float durationSeconds) {
        // Both values are seconds; pass -1 for both to leave the ffmpeg fallback untrimmed.
        this.startSeconds = startSeconds;
        this.durationSeconds = durationSeconds;
    }

    public void setNoAudio(boolean value) {
        noAudio = value;
    }

    public void setScale(ImageSize value) {
        scale = value;
    }

    public void setPaths(String input, String output) {
        inputPath = input;
        outputPath = output;
    }

    public void setCrop(Rect value) {
        crop = value;
    }

    public void setForceSoftware(boolean forceSoftware) {
        this.forceSoftware = forceSoftware;
    }

    /** ffmpeg命令行方式 */
    public boolean tryFfmpegCommand() {
        Logger.i("VeMediaTranscodeHelper", "tryagainFFmpeg");

        // Builds one ffmpeg command from the current fields and returns
        // FfmpegCommandRunner.execute's boolean.
        FfmpegCommandRunner ffmpegCommandRunner = new FfmpegCommandRunner();
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -y ");
        // -ss before -i seeks the input; e.g. startSeconds 2.5 and durationSeconds 4 give "-ss
        // 2.5" here and "-t 4.0" after the codec options.
        if (startSeconds != -1 && durationSeconds != -1) {
            sb.append("-ss " + startSeconds + " ");
        }
        sb.append("-i \"" + inputPath + "\" ");
        sb.append("-profile:v high ");

        // Crop and scale share one filter chain, and whichever branch ends it adds the closing
        // quote; e.g. "crop=640:360:0:60,scale=1280:720".
        if (crop != null) {
            sb.append("-filter_complex \"crop=" + crop.width() + ":" + crop.height() + ":" + crop.left + ":" + crop.top);
            if (scale != null) {
                sb.append(",scale=" + scale.getWidth() + ":" + scale.getHeight() + "\" ");
            } else {
                sb.append("\" ");
            }
        } else if (scale != null) {
            // Scale alone keeps the aspect ratio: force_original_aspect_ratio=1 shrinks the frame
            // to fit inside the target, then pad centers it on black. E.g. 1920x1080 into 720x1280
            // becomes 720x405 with about 437 pixels of bars above and below.
            sb.append("-filter_complex \"scale=" + scale.getWidth() + ":" + scale.getHeight() + ":force_original_aspect_ratio=1" + ",pad=" + scale.getWidth() + ":" + scale.getHeight() + ":(ow-iw)/2:(oh-ih)/2:color=black\" ");
        }

        // -an after the audio codec option drops audio when noAudio is set.
        sb.append("-c:a libfdk_aac -strict -2 -vcodec libx264 ");
        if (noAudio) {
            sb.append("-an ");
        }
        // ultrafast with crf 21 favors speed at a fixed quality level; max_muxing_queue_size
        // raises ffmpeg's muxer packet buffering limit.
        sb.append("-preset ultrafast ");
        sb.append("-crf 21 ");
        sb.append("-max_muxing_queue_size 1024 ");
        if (startSeconds != -1 && durationSeconds != -1) {
            sb.append("-t " + durationSeconds + " ");
        }

        sb.append("\"" + outputPath + "\"");

        return ffmpegCommandRunner.execute(sb.toString());
    }

    /** 软转码 */
    public boolean trySoftwareTranscode() {
        Logger.i("VeMediaTranscodeHelper", "tryagainTranscodeSoft(" + false + "), audio(" + noAudio + ")");

        VideoProcessor processor = new VideoProcessor(false);
        processor.setVersionName(CommonUtils2.getVersionName());

        processor.setPaths(inputPath, outputPath);
        processor.setTrim(startSeconds, durationSeconds);
        processor.setNoAudio(noAudio);

        if (scale != null) {
            processor.setOutputSize(scale.getWidth(), scale.getHeight());
        }

        if (crop != null) {
            processor.setCrop(crop.width(), crop.height(), crop.left, crop.top);
        }

        // A one-element array lets the anonymous listener write the result, since captured locals
        // must be effectively final; it stays false unless onEnd runs.
        boolean[] bs = {false};
        // Blocks the caller until the listener counts down once on either onError or onEnd,
        // turning the callback API into a boolean return.
        CountDownLatch countDownLatch = new CountDownLatch(1);

       processor.setListener(new ConcatListener() {
            @Override
            public void onError(int type, String msg) {
                Logger.error("VeMediaTranscodeHelper", "secondMediaTranscode type:" + type + ", error:" + msg);
                bs[0] = false;
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onEnd() {
                bs[0] = true;
                countDownLatch.countDown();
            }

            @Override
            public void onExtraInfo(int type, String msg) {
            }
        });
        processor.start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Released here after the wait in both outcomes; the listener callbacks here do not
        // release it.
        processor.release();

        return bs[0];
    }

    /**
     * Fluent builder mirroring the helper's fields. forceSoftware defaults to true here, unlike
     * the helper's false, and has no setter, so built helpers force software unless the public
     * field is changed.
     */
    public static class TranscodeBuilder {

        public boolean noAudio = false;

        public String inputPath = "", outputPath = "";
        public Rect crop = null;
        public ImageSize scale = null;
        public boolean forceSoftware = true;
        public float startSeconds = -1.0f, durationSeconds = -1.0f;

        public static TranscodeBuilder create() {
            return new TranscodeBuilder();
        }

        public TranscodeBuilder setTrim(float startSeconds, float durationSeconds) {
            this.startSeconds = startSeconds;
            this.durationSeconds = durationSeconds;

            return this;
        }

        public TranscodeBuilder setNoAudio(boolean noAudio) {
            this.noAudio = noAudio;

            return this;
        }

        public TranscodeBuilder setScale(ImageSize scale) {
            this.scale = scale;

            return this;
        }

        public TranscodeBuilder setPaths(String inputPath, String outputPath) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;

            return this;
        }

        public TranscodeBuilder setCrop(Rect crop) {
            this.crop = crop;

            return this;
        }

        /**
         * Copies every field into a new helper; a null crop or scale is skipped, leaving the
         * helper's own null default.
         */
        public MediaTranscodeHelper build() {
            MediaTranscodeHelper transcodeHelper = new MediaTranscodeHelper();

            transcodeHelper.setNoAudio(noAudio);
            transcodeHelper.setTrim(startSeconds, durationSeconds);
            transcodeHelper.setForceSoftware(forceSoftware);
            transcodeHelper.setPaths(inputPath, outputPath);

            if (crop != null) {
                transcodeHelper.setCrop(crop);
            }

            if (scale != null) {
                transcodeHelper.setScale(scale);
            }

            return transcodeHelper;
        }
    }
}
