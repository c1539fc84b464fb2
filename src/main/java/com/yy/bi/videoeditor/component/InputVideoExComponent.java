/*
 * Extends the video input so the picker also accepts images. A picked path ending in ".mp4" goes
 * to the video cropper; any other path goes to the image cropper, which writes a png. A cropped
 * video is committed as the selection and shown as a thumbnail. A cropped image is only shown on
 * the cover, because updateSelectData is not called for it. A path set from outside is held in
 * pendingPath and run through the same crop flow after the next onResume.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.StringUtil;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity.CropOption;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.utils.CommonUtils2;

import java.io.File;
import java.util.ArrayList;

/**
 * 扩展 InputVideoComponent, 新增支持图片选择
 *
 */
public class InputVideoExComponent extends InputVideoComponent {

    // 悬置的文件路径，在onResume之后再进行处理
    public String pendingPath;

    public InputVideoExComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context, parent, index);
    }

    /**
     * 取得裁剪输出文件的路径
     */
    public String getPath2() {
        return videoPath;
    }

    @Override
    public void initListener(@NonNull Context context) {
        // Binds this class's own onChooseClick; the parent's is private, so it is not reached
        // here.
        final View.OnClickListener listener = view -> onChooseClick(view);
        coverView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    public void setPendingPath(String path) {
        pendingPath = path;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 在主线程上延时处理悬置的文件路径
        if (pendingPath != null) {
            // Posted so the cropper launches after the current resume work on the main thread.
            ThreadUtil.getMainHandler().post(() -> applyPendingPath());
        }
    }

    private void applyPendingPath() {
        if (pendingPath != null) {
            File p = new File(pendingPath);
            // A path whose file no longer exists is dropped silently, and pendingPath is cleared
            // either way.
            if (p.exists()) {
                setSourcePath(p.getAbsolutePath());
            }
            pendingPath = null;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }

        if (requestCode == getPickRequestCode()) { // result from pick
            // Any non-empty path is accepted, whether video or image, and routed by setSourcePath.
            String path = getMediaPicker().parseMediaResult(requestCode, resultCode, data);
            if (path != null && path.length() > 0) {
                setSourcePath(path);
            } else {
                return false;
            }
        } else { // result from crop
            // Accepts either a parsed crop result or RESULT_OK, since image crops return through
            // the same request code.
            if (getMediaPicker().parseVideoCropResult(requestCode, resultCode, data) != null || resultCode == Activity.RESULT_OK) {

                if (!StringUtil.isEmpty(videoPath)) {
                    if (isVideoFile(videoPath)) {
                        updateSelectData(videoPath);
                        loadThumbnail();
                        refreshState();
                        return true;
                    } else {
                        // The image is shown on the cover only; the select data is left unchanged.
                        coverView.setImageURI(Uri.fromFile(new File(videoPath)));
                    }
                }

                refreshState();//刷新状态
            }
        }

        return true;
    }

    public final void setSourcePath(String path) {
        pickedPath = path;
        // Each pick overwrites pickedPath before cropping, so getVideoPath returns the raw source.
        if (isVideoFile(path)) {
            startVideoCrop(path);
        } else {
            startImageCrop(path);
        }
    }

    public final boolean isVideoFile(String path) {
        // Compares in lower case: "clip.MP4" counts as video, while ".mov" or ".jpg" goes to the
        // image cropper.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    public final void startImageCrop(String srcFilePath) {
        // Replaces videoPath with a png named from the request codes, for example
        // "video_img_wtp3_4.png" for codes 3 and 4.
        videoPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), "video_img_wtp" + (int) getPickRequestCode() + "_" + (int) getCropRequestCode() + ".png");
        CropOption option = buildCropOption(getInputBean());
        VEImageCropperActivity.start(getFragment(),
                Uri.fromFile(new File(srcFilePath)),
                Uri.fromFile(new File(videoPath)),
                option,
                getCropRequestCode());
    }

    public final void startVideoCrop(String path) {
        videoPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), "video_wtp" + (int) getPickRequestCode() + "_" + (int) getCropRequestCode() + ".mp4");

        // 探测源视频尺寸，宽和高都与配置不一致时使用源视频尺寸
        InputBean bean = getInputBean();
        int useW = bean.width;
        int useH = bean.height;
        // Probes the bean's own resource video, not the picked file. Its size is used only when
        // both sides differ: a bean of 720x1280 with a probe of 1080x1920 crops to 1080x1920,
        // while a probe of 720x1920 keeps the bean's size.
        MediaInfo mi = MediaProbe.getMediaInfo(VideoEditOptions.getResAbsolutePath(getResourcePath(), bean.path), false);
        if(null != mi) {
            int w = mi.width;
            int h = mi.height;
            if(w != bean.width && h != bean.height) {
                useW = w;
                useH = h;
            }
        }
        getMediaPicker().startVideoCropperForResult(getFragment(),
                path,
                videoPath,
                bean.maxLength,
                useW,
                useH,
                0,
                getInputBean().aspectRatioType,
                false,
                getCropRequestCode());
    }

    public final CropOption buildCropOption(InputBean bean) {
        // 设置裁剪参数
        CropOption cropOption = new CropOption();
        // Aspect ratio and output size both come from the bean's width and height, so the crop is
        // scaled to exactly that size.
        cropOption.aspectX = bean.width;
        cropOption.aspectY = bean.height;
        cropOption.outputX = bean.width;
        cropOption.outputY = bean.height;
        cropOption.outputFormat = 1;

        return cropOption;
    }


    private void onChooseClick(View view) {
        // Taps that arrive while the 500 ms throttle reports true are ignored and open no picker.
        if (CommonUtils2.shouldThrottle(500L)) {
            return;
        }


        getMediaPicker().startMediaPickerForResult(
                getFragment(),
                getInputBean().maxLength,
                getInputBean().maxLength,
                new String[]{"mp4"},
                3,
                getPickRequestCode(),
                false,
                false,
                0,
                9,
                new ArrayList<String>(),
                null);
    }
}
