/*
 * Static entry points of the video editor. They check a VideoEditOptions for required fields and
 * for usable resource folders, and turn each failure into a VideoEditException with a localized
 * tip and a detail message. createEditFragment runs the option check before the folder check,
 * because the folder check reads the paths without testing them for null. The remaining methods
 * pass their arguments on to the image cropper and effect recorder screens.
 */
package com.yy.bi.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.VideoInputBean;
import com.yy.bi.videoeditor.record.EffectRecordActivity;
import com.ai.material.videoeditor3.ui.VideoEditFragment;
import com.yy.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;

import java.io.File;

/**
 * @Description 视频编辑api
 */
public class VideoEditHelper {

    /**
     * 校验资源目录完整性
     */
    public static void validateResourceDirs(Context ctx, VideoEditOptions options) throws VideoEditException {
        // The input folder must exist, be a directory and list at least one entry. The suffixes
        // (1) to (5) on the shared tip show which of the five checks failed.
        File resDir = new File(options.inputResourcePath);
        if (!resDir.exists()) {
            throw new VideoEditException(ctx.getString(R.string.video_editor_file_error) + "(1)", "inputResourcePath:" + options.inputResourcePath + " is not exist.");
        }
        if (!resDir.isDirectory()) {
            throw new VideoEditException(ctx.getString(R.string.video_editor_file_error) + "(2)", "requires directory, but it's file." + options.inputResourcePath);
        }
        // list() returns null when the path cannot be read as a directory or an I/O error occurs,
        // so null is handled like an empty folder.
        String[] files = resDir.list();
        if (files == null || files.length <= 0) {
            throw new VideoEditException(ctx.getString(R.string.video_editor_file_error) + "(3)", "inputResourcePath:" + options.inputResourcePath + " has no file.");
        }

        // The font folder only has to exist and be a directory, and unlike the input folder it may
        // be empty.
        File fontFile = new File(options.fontResourcePath);
        if (!fontFile.exists()) {
            throw new VideoEditException(ctx.getString(R.string.video_editor_file_error) + "(4)", "fontResourcePath:" + options.fontResourcePath + " is not exist.");
        }
        if (!fontFile.isDirectory()) {
            throw new VideoEditException(ctx.getString(R.string.video_editor_file_error) + "(5)", "requires directory, but it's file." + options.fontResourcePath);
        }
    }

    /**
     * 校验VE侧初始化参数完整性
     */
    public static void validateOptions(Context context, VideoEditOptions options) throws VideoEditException {
        // This check runs first, and its tip is a fixed string rather than a resource, so it reads
        // the same in every locale.
        if (VeServices.getInstance().getFactory() == null) {
            String message = "请先调用VideoEditorAPI.init()进行初始化";
            throw new VideoEditException(message, message);
        }

        // options is tested before any field is read. Each later check throws on the first missing
        // field, so a call reports only one problem.
        if (options == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error1), "VideoEditOptions can not be null!");
        }
        if (options.inputResourcePath == null || options.inputResourcePath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error2), "VideoEditOptions.inputResourcePath can not be null!");
        }
        if (options.outputVideoPath == null || options.outputVideoPath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error3), "VideoEditOptions.outputVideoPath can not be null!");
        }
        // An empty inputBeanList passes this check; only null is rejected.
        if (options.inputBeanList == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error4), "VideoEditOptions.inputListBean can not be null!");
        }
        VideoInputBean videoBean = options.videoInputBean;
        if (videoBean == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error5), "VideoEditOptions.videoInputBean can not be null!");
        }
        if (videoBean.videoPath == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error6), "VideoEditOptions.videoInputBean.videoPath can not be null!");
        }
        // Either a videoEffect or a multiVideoEffect is enough; the check fails only when both are
        // null.
        if (videoBean.videoEffect == null && videoBean.multiVideoEffect == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error7), "VideoEditOptions.videoInputBean.videoEffect can not be null!");
        }
        if (options.videoOutputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error8), "VideoEditOptions.videoOutputBean can not be null!");
        }
    }

    /**
     * 校验参数后创建VideoEditFragment
     */
    public static Fragment createEditFragment(final Context ctx, @NonNull VideoEditOptions options) throws VideoEditException {
        // Order matters: validateOptions makes sure options and inputResourcePath are non-null
        // before validateResourceDirs builds File objects from them.
        validateOptions(ctx, options);
        validateResourceDirs(ctx, options);
        return VideoEditFragment.newInstance(options);
    }

    //region 支持裁切
    /**
     * 启动支持遮罩的图片裁切界面
     */
    public static void startImageCrop(final Fragment caller,
                                      final Uri srcUri, final Uri outUri, Rect targetSize,
                                      final String effectId,
                                      final int cropOutputRequestCode) {
        // Passes all arguments on unchanged, with none of the checks that createEditFragment
        // performs.
        VEMaskImageCropperActivity.launchWithMask(caller, srcUri, outUri, targetSize, effectId, cropOutputRequestCode);
    }
    //endregion

    //region 启动录制界面

    /**
     * 启动一个录制视频的界面
     */
    public static void startEffectRecord(final Activity host,
                                         final int resultCode,
                                         final InputBean inputBean,
                                         final String videoSavePath) {
        // Passes host, resultCode, inputBean and videoSavePath on unchanged, without checking
        // them.
        EffectRecordActivity.startRecordActivity(host, resultCode, inputBean, videoSavePath);
    }

    //endregion
}
