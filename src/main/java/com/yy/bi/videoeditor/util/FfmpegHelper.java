/*
 * Builds ffmpeg command lines for frame extraction, thumbnails, image-to-video, clipping and GIF
 * conversion, and runs each through the inherited executeCmd on a background thread. Every public
 * builder formats its command with Locale.US so decimals use a dot, stores it in command for
 * getCommand, and logs it. It then submits the command to a lazily created single-thread executor,
 * so queued commands run one at a time in submission order. Submission returns at once and the
 * executeCmd result is dropped. release shuts the executor down before the base release.
 */
package com.yy.bi.videoeditor.util;

import com.zalsaza.mediarecord.MediaBase;

import app.log.Logger;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FfmpegHelper extends MediaBase {
    /**
     * Created on the first submit by any builder, then shared by all of them and shut down in
     * release.
     */
    public ExecutorService executor;

    /**
     * Runs cmd on the calling thread and returns executeCmd's result; helper must be non-null.
     */
    public static boolean invokeCommand(FfmpegHelper helper, String cmd) {
        return helper.executeCmd(cmd);
    }

    /**
     * Same call as invokeCommand: executeCmd runs on the calling thread and its result is
     * returned.
     */
    public static boolean invokeCommandAsync(FfmpegHelper helper, String cmd) {
        return helper.executeCmd(cmd);
    }

    /**
     * Last command string built by any public builder; overwritten on each call and null before
     * the first.
     */
    public String command;

    /**
     * Each private run wrapper calls executeCmd on the executor thread and ignores its boolean
     * result.
     */
    private void runFpsImageCommand(String command) {
        executeCmd(command);
    }

    private void runThumbnailCommand(String command) {
        executeCmd(command);
    }
    private void runImageToVideoCommand(String command) {
        executeCmd(command);
    }

    private void runClipCommand(String command) {
        executeCmd(command);
    }

    private void runGifCommand(String command) {
        executeCmd(command);
    }

    public void extractFpsImages(String videoPath, float time, String outputPath) {
        // fps=1/time emits one frame every time seconds; e.g. time 2 gives "fps=1/2.000000"
        // because %f prints six decimals. The doubled %% leaves a literal %10d in the output
        // pattern for ffmpeg's numbered image sequence.
        String cmd = String.format(Locale.US, "ffmpeg -y -i %s -f image2 -vf fps=fps=1/%f %s/%%10d.png", videoPath, time, outputPath);

        command = cmd;

        Logger.i("VeFFMpegHelper", "getFpsImg format getThumbnailImage : " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runFpsImageCommand(cmd));
    }

    public String getCommand() {
        return command;
    }

    /**
     * @param videoPath 原视频
     * @param ms        时间位置
     * @param pngPath   输出图片路径
     */
    public void extractThumbnail(String videoPath, int ms, String pngPath) {
        // Milliseconds to seconds for -ss, e.g. 5000 becomes "5.0".
        String seekStr = String.valueOf(ms / 1000f);
        // -ss placed after -i seeks by decoding the input, and -vframes 1 writes exactly one image
        // to pngPath.
        String cmd = String.format(Locale.US, "ffmpeg -y -i %s -ss %s -vframes 1 %s", videoPath, seekStr, pngPath);

        command = cmd;

        Logger.i("VeFFMpegHelper", "getThumbnailImage : " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(() -> runThumbnailCommand(cmd));
    }

    /**
     * 图片转换成视频
     */
    public void imageToVideo(String imagePath, int videoWidth, int videoHeight, int timeLength, String outputPath) {
        // timeLength is in milliseconds; e.g. 3000 becomes "3.0" for -t.
        String time = String.valueOf(timeLength / 1000f);
        // -loop 1 repeats the single image without end, so -t is what stops the video; -r 1 sets
        // one frame per second.
        String cmd = String.format(Locale.US, "ffmpeg -loop 1 -i \"%s\" -r 1 -pix_fmt yuv420p -vcodec libx264 -vf 'scale=%d:%d' -t %s -y " +
                "\"%s\"", imagePath, videoWidth, videoHeight, time, outputPath);

        command = cmd;

        Logger.i("VeFFMpegHelper", "imageToVideo: " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runImageToVideoCommand(cmd));
    }

    @Override
    public void release() {
        // shutdownNow interrupts the running command and drops queued ones; executor is not set
        // back to null, so a builder called after release submits to a shut-down executor, which
        // rejects the task.
        if (executor != null) {
            executor.shutdownNow();
        }
        super.release();
    }

    public void clipVideo(String videoPath, int startTime, int endTime, String outputPath) {
        // startTime and endTime are milliseconds; e.g. 1500 and 4000 give "-ss 1.5 -t 2.5".
        int duration = endTime - startTime;

        String startTimeStr = String.valueOf(startTime / 1000f);
        String duarationStr = String.valueOf(duration / 1000f);

        // -c copy copies the streams without re-encoding them.
        String cmd = String.format(Locale.US, "ffmpeg -i %s -ss %s -t %s -c copy %s", videoPath, startTimeStr, duarationStr, outputPath);

        command = cmd;

        Logger.i("VeFFMpegHelper", "clip video duraiton : " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(() -> runClipCommand(cmd));
    }

    public void videoToGif(String videoPath, String outputPath) {
        // Output container and codecs are left to ffmpeg, which picks them from the output file
        // name.
        String cmd = String.format(Locale.US, "ffmpeg -y -i \"%s\" \"%s\"", videoPath, outputPath);

        command = cmd;

        Logger.i("VeFFMpegHelper", "videoToGif: " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(() -> runGifCommand(cmd));
    }
}
