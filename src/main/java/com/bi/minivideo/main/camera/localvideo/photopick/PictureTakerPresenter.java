/*
 * Runs a picture-taking screen: builds its view, then passes the chosen image paths through a
 * background task that may copy, re-encode or fix the orientation of each image and gives it a
 * size-and-MD5 file name. Depending on the usage value, the task either returns the results to the
 * caller at once or shows a preview whose OK button returns the first path. Source files flagged
 * as temporary are collected in tempFiles and deleted on OK, on cancel, or when a returning mode
 * ends. createView must run before startResize or the text setters, since the task and the setters
 * use the views it assigns.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.widget.LoadingDialog;
import com.bi.minivideo.widget.dialogmanager.DialogLinkManager;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureTakerPresenter implements PictureTakerActivity.PickerController {

    private PictureTakerActivity activity;

    private View rootView;
    private ImageView thumbView;
    private TextView okButton;
    private TextView titleView;

    private DialogLinkManager loadingDialog;
    /**
     * Results of the last finished task, possibly null; the OK button reads only the first entry.
     */
    private String[] paths;
    /**
     * When true, every non-GIF image is copied and re-encoded; when false, only images with a
     * positive camera orientation are rewritten.
     */
    private boolean resizeEnabled = true;
    /**
     * Sources that YYFileUtils reports as temporary, added by importImage and removed from disk by
     * deleteTempFiles.
     */
    private List<File> tempFiles = new ArrayList<File>();

    public PictureTakerPresenter(PictureTakerActivity activity, boolean resizeEnabled) {
        this.activity = activity;
        this.resizeEnabled = resizeEnabled;
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mn_im_take_photo, null);
        thumbView = (ImageView) rootView.findViewById(R.id.iv_photo);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);
        titleView = (TextView) rootView.findViewById(R.id.title);

        // Temp files are deleted on every tap, but a result is returned only once a task has
        // stored a non-empty first path; before that a tap does nothing more.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteTempFiles();
                if (paths != null && paths.length > 0) {
                    String path = paths[0];
                    if (!TextUtils.isEmpty(path)) {
                        Intent intent = new Intent();
                        // Puts the first processed path here as a single String.
                        intent.putExtra("portrait_clip_key", path);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        });

        rootView.findViewById(R.id.btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onCancel deletes the temp files and sets RESULT_CANCELED before the
                        // activity finishes.
                        onCancel();
                        activity.finish();
                    }
                });

        return rootView;
    }

    @Override
    public void startResize(String[] path, int usage) {
        // Each call starts a new task; usage selects how onPostExecute delivers the results: 1, 3,
        // or any other value for a preview.
        ResizeImagesTask resizeImagesTask = new ResizeImagesTask(usage);
        // The array is wrapped because execute takes String[] elements as varargs, and
        // doInBackground reads only the first one.
        resizeImagesTask.execute(new String[][]{path});
    }

    /**
     * Brings an image into the image directory under a content-based name and returns the new
     * path. Example: a 2048-byte a.jpg outside that directory is copied there, hashed, and renamed
     * to <dir>/2048-<md5>.jpg, with the extension taken from the source. If the source is already
     * in that directory it is not copied, and if the copy fails the source itself is hashed and
     * renamed in place.
     */
    private String importImage(String srcPath) {
        String destPath = YYFileUtils.getYYImageFileLocalPath(srcPath);
        if (!StringUtils.equal(BasicFileUtils.getDirOfFilePath(srcPath), BasicFileUtils.getDirOfFilePath(destPath))) {
            // 不在目标目录，拷贝到目标目录；拷贝失败则沿用原路径
            if (!YYFileUtils.copyFile(srcPath, destPath)) {
                destPath = srcPath;
            }
        }
        // The key is built from whichever file now holds the data, the copy or the source.
        File file = new File(destPath);
        String md5 = buildFileKey(file.length(), destPath);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("hjinw", "md5 = " + md5 + ";destPath = " + destPath);
        }
        String path = YYFileUtils.getDirOfFilePath(destPath) + File.separator + md5 + YYFileUtils.getFileExtension (srcPath);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("hjinw", "path = " + path);
        }
        file.renameTo(new File(path));
        // Only sources flagged as temporary are queued for deletion; other sources are kept.
        if (YYFileUtils.isTempFile(activity, srcPath)) {
            tempFiles.add(new File(srcPath));
        }

        return path;
    }

    /**
     * Returns "<size>-<md5>"; if hashing throws, the MD5 part stays empty, so a 2048-byte file
     * gives "2048-".
     */
    private String buildFileKey(long size, String filePath) {
        String md5 = "";
        try {
            md5 = MD5Utils.getFileMd5String(filePath);
        } catch (Exception e) {
            MLog.info("TakePhotoController", "get file [%s] md5 failed", filePath);
        }
        return size + "-" + md5;
    }

    /**
     * Drops the manager after dismissing it, so showLoading creates a fresh one for the next task.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Also used when a preview task ends with no results; it sets the canceled result but leaves
     * finishing to the caller.
     */
    @Override
    public void onCancel() {
        deleteTempFiles();
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Deletes each collected file; the list is not emptied, so a later call goes over the same
     * entries again.
     */
    private void deleteTempFiles() {
        for (File file : tempFiles) {
            FileCopyUtil.delete(file);
        }
    }

    /**
     * okButton is assigned in createView, so this requires that call first; the same applies to
     * setTitleText.
     */
    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * The dialog manager is created lazily here and cleared again by dismissLoading when each task
     * ends.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLinkManager(activity);
        }
        loadingDialog.showOkCancelDialog(new LoadingDialog(activity.getString(R.string.str_tips_processing), true, true, null));
    }

    /**
     * True only if every path passes YYImageUtils.isImage; an empty array gives true, and the task
     * then returns an empty result array.
     */
    private boolean allImages(String[] paths) {
        for (int i = 0; i < paths.length; i++) {
            if (!YYImageUtils.isImage(paths[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Processes one array of source paths off the main thread and returns processed paths in the
     * same order, or null if any path is not an image.
     */
    public class ResizeImagesTask extends AsyncTask<String[], Integer, String[]> {

        /**
         * Usage value passed to startResize; it chooses the delivery branch in onPostExecute.
         */
        private int mode;

        public ResizeImagesTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            // The view stays hidden until a preview is ready; the returning modes finish without
            // showing it.
            rootView.setVisibility(View.INVISIBLE);
            showLoading();
        }

        @Override
        protected String[] doInBackground(String[]... params) {
            // Only the first array given to execute is processed.
            String[] bitmapPaths = params[0];
            if (!allImages(bitmapPaths)) {
                // A null result makes modes 1, 3 and the preview mode end without a picture.
                return null;
            }
            String newBitmapPaths[] = new String[bitmapPaths.length];

            for (int i = 0; i < bitmapPaths.length; i++) {
                String path = bitmapPaths[i];
                String fileExt = YYFileUtils.getFileExtension(path);
                // GIFs are imported as they are, with no resize or orientation step.
                if (fileExt != null && fileExt.equalsIgnoreCase(".gif")) {
                    newBitmapPaths[i] = importImage(path);
                    continue;
                }
                String orignPath = path;
                if (resizeEnabled) {
                    // Example: for i = 2 the temp name is resize_<millis>_2 followed by the source
                    // file name; the index keeps names distinct within one run.
                    String resizeFileName = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(path);
                    File resizeFile = YYFileUtils.getTempFile(activity, resizeFileName);

                    path = resizeFile.getPath();
                    // The copy is rewritten in place, leaving the original file untouched.
                    YYFileUtils.copyFile(orignPath, path);
                    ImageConfig.ImagePrecision scaleType = ImageConfig.ImagePrecision.Middle;
                    // A source path ending in .png, case-sensitive, gets Big precision; all others
                    // get Middle.
                    if (!FP.empty(orignPath) && orignPath.endsWith(".png")) {
                        scaleType = ImageConfig.ImagePrecision.Big;
                    }
                    ImageConfig config = new ImageConfig(scaleType, ImageConfig.ImageTransparency.ARGB_8888);
                    Rect mPreviewBmpSize = YYImageUtils.decodeBmpSize(orignPath);
                    // Sources wider or taller than 800 px get 60 as the last fixPictureOrientation
                    // argument, others 85; for example, 1200x700 gives 60 and 800x800 gives 85.
                    if (mPreviewBmpSize.width() > 800 || mPreviewBmpSize.height() > 800) {
                        YYImageUtils.fixPictureOrientation(path, true, config, 60);
                    } else {
                        YYImageUtils.fixPictureOrientation(path, true, config, 85);
                    }
                } else if (YYImageUtils.getCameraPhotoOrientation(path) > 0) {
                    // Without resizing, a rotated image is copied to a temp file and rewritten at
                    // Full precision; an unrotated one is imported from its original path.
                    String resizeFileName = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(path);
                    File resizeFile = YYFileUtils.getTempFile(activity, resizeFileName);

                    path = resizeFile.getPath();
                    YYFileUtils.copyFile(orignPath, path);
                    ImageConfig config = new ImageConfig(ImageConfig.ImagePrecision.Full, ImageConfig.ImageTransparency.ARGB_8888);
                    YYImageUtils.fixPictureOrientation(path, true, config, 85);
                }
                // Every path, processed or not, is imported, so each result carries the
                // size-and-MD5 name.
                newBitmapPaths[i] = importImage(path);
            }

            return newBitmapPaths;
        }

        @Override
        protected void onPostExecute(String[] results) {
            // results are stored even when null, and in that case the OK button then does nothing.
            dismissLoading();
            paths = results;
            // Mode 1 returns a one-element array, mode 3 returns all results, and any other mode
            // shows a preview and waits for the OK button (or cancels when there is none).
            if (mode == 1) {
                // When results is null or empty, this branch finishes the activity without calling
                // setResult; an empty first path sets RESULT_CANCELED.
                deleteTempFiles();
                if (results != null && results.length > 0) {
                    String path = results[0];
                    if (!TextUtils.isEmpty(path)) {
                        Intent intent = new Intent();
                        intent.putExtra("portrait_clip_key", new String[]{path});
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED);
                    }
                }
                activity.finish();
            } else if (mode == 3) {
                // Unlike mode 1, mode 3 sets RESULT_CANCELED for null or empty results.
                deleteTempFiles();
                if (results != null && results.length > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("portrait_clip_key", results);
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                activity.finish();
            } else if (results != null && results.length > 0) {
                // Only the first result is decoded for the preview, and OK later returns that same
                // path.
                Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(results[0], ImageConfig.defaultImageConfig(), true);
                thumbView.setImageBitmap(bitmap);
                rootView.setVisibility(View.VISIBLE);
            } else {
                // Nothing to preview: cancelled as the cancel button does.
                onCancel();
                activity.finish();
            }
        }
    }
}
