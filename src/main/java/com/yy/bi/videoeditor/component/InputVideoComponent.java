/*
 * Lets the user choose a video for one input. Tapping the cover or title opens an mp4 picker. The
 * picked file is sent to the video cropper, which writes into videoPath. When the crop succeeds,
 * videoPath is committed as the selection and its first frame is shown on the cover. Thumbnails
 * are decoded on the shared executor by ThumbnailTask. A path tag on the cover view drops results
 * from older tasks.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.util.VideoFrameUtils;
import com.yy.bi.videoeditor.utils.UriResources;
import com.yy.bi.videoeditor.widget.VeCornerImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 选择视频的布局对应的写入对象
 */
public class InputVideoComponent extends BaseInputComponent<String> {

    public View rootView;
    public TextView titleView;
    public VeCornerImageView coverView;
    /**
     * Cropper output, and also the selection restored in bindData; checkValid requires this file
     * to exist.
     */
    public String videoPath;
    /**
     * Raw file returned by the picker; getVideoPath prefers it over videoPath when set.
     */
    public String pickedPath;
    public ThumbnailTask thumbnailTask;

    public InputVideoComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context, parent, index);
    }

    @Override
    public boolean checkValid(boolean showTips) {
        // Fails when no path is set or the file is gone, unless ignoreValid is set.
        if ((videoPath == null || !new File(videoPath).exists()) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showTips) {
                VeServices.getInstance().getToast().showText(getInputBean().tips);
            }
            return false;
        }
        return true;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindData(@NonNull InputBean data) {
        titleView.setText(data.title);
        if (data.selectData instanceof String) {
            String path = (String) data.selectData;
            File video = new File(path);
            if (video.exists()) {
                videoPath = path;
                loadThumbnail();
            }
        }
        // Runs after the plain-path check, so a selection that parses as a URI with an existing
        // file sets videoPath last.
        loadPathFromBean();
    }

    public final void loadPathFromBean() {
        UriResource ur = UriResources.parseSelectData(getInputBean());
        if (ur != null && new File(ur.getUri().getPath()).exists()) { // 如果之前已选择过视频，显示该视频
            videoPath = ur.getUri().getPath();
            loadThumbnail();
        }
    }

    @Override
    public void initListener(@NonNull Context context) {
        final View.OnClickListener listener = view -> onChooseClick(view);
        coverView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        rootView = layoutInflater.inflate(R.layout.video_editor_input_video, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        coverView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        if (requestCode == getPickRequestCode()) {
            // A pick result is never committed directly; it only starts a crop, and the crop
            // result commits it.
            String path = getMediaPicker().parseVideoResult(requestCode, resultCode, data).getUri().getPath();
            if (path != null && path.length() > 0) {
                pickedPath = path;
                if (videoPath == null) {
                    // Named from the two request codes, so each component has its own output file.
                    // Pick code 3 with crop code 4 gives "video_wtp3_4.mp4" under the resource
                    // path. Later picks reuse the same videoPath.
                    videoPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), "video_wtp" + (int) getPickRequestCode() + "_" + (int) getCropRequestCode() + ".mp4");
                }

                InputBean bean = getInputBean();
                // The bean's maxLength, width and height are passed as the crop limits and target
                // size.
                getMediaPicker().startVideoCropperForResult(
                        getFragment(),
                        path,
                        videoPath,
                        bean.maxLength,
                        bean.width,
                        bean.height,
                        0,
                        getInputBean().aspectRatioType,
                        false,
                        getCropRequestCode());
            } else {
                // An empty pick result returns false even though the request code matched.
                return false;
            }
        } else {// result from crop
            // Only a non-null crop result commits; otherwise the previous selection and thumbnail
            // stay.
            if (null != getMediaPicker().parseVideoCropResult(requestCode, resultCode, data)) {
                updateSelectData(videoPath);
                loadThumbnail();
                refreshState();
            }
        }

        return true;
    }

    private void onChooseClick(View view) {
        getMediaPicker().startVideoPickerForResult(
                getFragment(),
                getInputBean().maxLength,
                new String[]{"mp4"},
                getPickRequestCode());
    }

    public String getVideoPath() {
        return TextUtils.isEmpty(pickedPath) ? videoPath : pickedPath;
    }

    public void loadThumbnail() {
        // Passing false does not interrupt a running decode. Its stale bitmap is still dropped by
        // the tag check in onPostExecute.
        if (thumbnailTask != null && !thumbnailTask.isCancelled()) {
            thumbnailTask.cancel(false);
        }
        // The tag records which path the cover should show; it is set before the task starts so
        // the check in onPostExecute is reliable.
        coverView.setTag(videoPath);
        thumbnailTask = new ThumbnailTask(new WeakReference<>(coverView));
        thumbnailTask.executeOnExecutor(ThreadUtil.getExecutor(), videoPath);
    }

    /**
     * Decodes one video frame off the main thread and posts it to the cover only if the cover
     * still expects that path.
     */
    public static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        public String sourcePath;
        /**
         * Weak, so a pending task does not keep the cover view alive.
         */
        public WeakReference<VeCornerImageView> coverRef;

        public ThumbnailTask(WeakReference<VeCornerImageView> coverRef) {
            this.coverRef = coverRef;
        }

        @Override
        public Bitmap doInBackground(String... videos) {
            if (videos == null || videos.length <= 0) {
                return null;
            }
            // Kept so onPostExecute can compare it with the cover's current tag.
            sourcePath = videos[0];
            return VideoFrameUtils.getVideoFrameBitmap(sourcePath);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            ImageView view = coverRef.get();
            // A tag that has moved to a newer path means this result is stale and is discarded.
            if (view != null && sourcePath != null && sourcePath.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
