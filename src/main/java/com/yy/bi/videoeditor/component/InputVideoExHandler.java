/*
 * Fills a template video slot from the user's choice, then hands the component on. handle resolves
 * the slot's output path under rootDir. A path ending in .mp4 is copied straight in. Any other
 * path goes through FfmpegHelper into a temporary video, which is copied once conversion ends. The
 * converter is created on demand, its end and error callbacks post their follow-up to mainHandler,
 * and either follow-up releases and clears it.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.util.FileCopyUtil;
import com.zalsaza.api.process.ConcatListener;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.util.FfmpegHelper;
import com.yy.bi.videoeditor.utils.FileUtils;

import app.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class InputVideoExHandler extends InputHandler<InputVideoExComponent> {
    public Context appContext;
    public String rootDir;
    /**
     * Created lazily by convertImageToVideo and set back to null after each end or error, so a
     * conversion started after the previous one finished builds a fresh one.
     */
    public FfmpegHelper converter;
    /**
     * Runs the converter's end and error follow-ups on the main looper.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public InputVideoExHandler(Context context, String rootDir) {
        this.appContext = context.getApplicationContext();
        this.rootDir = rootDir;
    }

    @Override
    public void handle(@NonNull InputVideoExComponent component, ComponentCallback callback) {
        final InputBean inputBean = component.getInputBean();
        String path2 = component.getPath2();
        // With no path2 the slot's file is left untouched.
        if (path2 == null) {
            passToNext(component, callback);
            return;
        }
        File outputFile = new File(VideoEditOptions.getResAbsolutePath(rootDir, inputBean.path));
        FileCopyUtil.prepareFile(outputFile);
        // The check is case-insensitive, so "clip.MP4" is copied directly while "photo.jpg" goes
        // through conversion.
        if (isMp4Path(path2)) {
            copyVideo(component, callback, inputBean, path2, outputFile);
        } else {
            convertImageToVideo(component, callback, inputBean, path2, outputFile);
        }
    }

    public final void convertImageToVideo(@NonNull InputVideoExComponent component, ComponentCallback callback,
                                     InputBean inputBean, String imagePath, File target) {
        if (converter == null) {
            converter = new FfmpegHelper();
        }
        // The temp file sits under rootDir and includes the component's hashCode, e.g.
        // img_to_video_wtp_12345.mp4. It becomes the copy source in finishConversion.
        String tmpVideoPath = VideoEditOptions.getResAbsolutePath(rootDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");

        Logger.info("InputVideoExHandler", "imagePath=" + imagePath + ", target" + (target == null ? "" : target.getAbsolutePath()) + ", tmpVideoPath=" + tmpVideoPath);

        converter.setMediaListener(new ConcatListener() {

            @Override
            public void onEnd() {
                mainHandler.post(() -> finishConversion(callback, component, inputBean, tmpVideoPath, target));
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onExtraInfo(int code, String message) {

            }

            @Override
            public void onError(int code, String message) {
                VeServices.getInstance().getReport().reportError(new Exception("imageToVideo failed. i=" + code + ",s=" + message));
                mainHandler.post(() -> reportConversionError(callback, component, code, message));
            }
        });
        // The output size and length come from the bean's width, height and maxLength.
        converter.imageToVideo(imagePath, inputBean.width, inputBean.height, inputBean.maxLength, tmpVideoPath);
    }

    private void finishConversion(ComponentCallback callback, InputVideoExComponent component, InputBean inputBean, String tmpVideoPath, File target) {
        // A canceled run skips the copy and never reaches passToNext, but the converter is still
        // released.
        if (!callback.isCanceled()) {
            copyVideo(component, callback, inputBean, tmpVideoPath, target);
        }
        if (converter != null) {
            converter.release();
            converter = null;
        }
    }

    private void reportConversionError(ComponentCallback callback, InputVideoExComponent component, int code, String message) {
        if (!callback.isCanceled()) {
            // The command is read before the release below, because the converter is nulled right
            // after.
            String cmd = converter != null ? converter.getCommand() : "";
            callback.onError(component, new VideoEditException("handleImageType(" + code + ")," + message, "failed to convert image to video:" + cmd));
        }
        if (converter != null) {
            converter.release();
            converter = null;
        }
    }

    /**
     * passToNext runs inside the try, so an exception from later handling is also reported as a
     * copy failure. Suffix (1) marks a missing file, (2) another IOException and (3) anything
     * else, and each is sent to reportError before onError.
     */
    public final void copyVideo(@NonNull InputVideoExComponent component, ComponentCallback callback, InputBean inputBean, String inVideoPath, File outputVideo) {
        try {
            FileUtils.copyFile(new File(inVideoPath), outputVideo);
            passToNext(component, callback);
        } catch (FileNotFoundException e) {
            VeServices.getInstance().getReport().reportError(e);
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            VeServices.getInstance().getReport().reportError(e);
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            VeServices.getInstance().getReport().reportError(e);
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_video_fail) + "(3)", e));
        }
    }

    public final boolean isMp4Path(String path2) {
        return path2 != null && path2.toLowerCase().endsWith(".mp4");
    }

}
