/*
 * Runnable that, on whatever thread runs it, makes a thumbnail from a video path. It falls back to
 * a default drawable when no thumbnail is produced, and center-crops the result to the requested
 * height-to-width ratio. The bitmap is then posted to the main thread. There it is wrapped in a
 * BitmapDrawable, cached in ImageLoader under the path, and set on the image view when one is
 * given. All fields must be set before run is called.
 */
package com.bi.minivideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

class VideoInfoHolder implements Runnable {
    /**
     * 视频路径
     */
    public String imagePath;
    /**
     * 截图宽高比，用于矫正截图的宽高（当SDK截出来的图不符合预期的时候调整）
     */
    public double aspectRatio;
    /**
     * 图片加载配置
     */
    public ImageConfig imageConfig;
    /**
     * 视频展示的截图
     */
    public RecycleImageView imageView;

    @Override
    public void run() {
        Bitmap thumbnail = null;
        try {
            // 添加一张NPE/ANE保护
            thumbnail = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            // A thrown error is logged and leaves thumbnail null, the same as a null return, so
            // both cases reach the fallback below.
            MLog.error("VideoScreenUtil", "jdoe-record album createVideoThumbnail error=" + e);
        }

        // if the thumbnail is null, use the default image.
        if (thumbnail == null) {
            // decodeResource can also return null, which the check below handles.
            thumbnail = BitmapFactory.decodeResource(BasicConfig.getInstance().getAppContext().getResources(),
                    R.drawable.icon_default_live);
        }

        final Bitmap coercedBitmap = thumbnail;
        //添加try-catch保护
        if (null != coercedBitmap) {
            // nothing is shown if the size can't be read
            thumbnail = null;
            try {
                int widthPx = coercedBitmap.getWidth(),
                        heightPx = coercedBitmap.getHeight();
                // Height over width, the same form as aspectRatio; for example, 640x480 gives
                // 0.75.
                double currentAspectRatio = ((double) heightPx / (double) widthPx);
                thumbnail = coercedBitmap;
                // With aspectRatio 0, or a ratio already equal to it, the bitmap is used
                // uncropped.
                if (aspectRatio != 0 && currentAspectRatio != aspectRatio) {
                    // Trims the longer side. For example, 480x640 (ratio 1.333) with target 1.0
                    // gives 480x480 with offsets 0 and 80, a centred square.
                    int newHeight = currentAspectRatio > aspectRatio ? (int) ((double) widthPx * aspectRatio)
                            : heightPx;
                    int newWidth = currentAspectRatio > aspectRatio ? widthPx : (int) ((double) heightPx / aspectRatio);
                    int offsetX = (widthPx - newWidth) / 2;
                    int offsetY = (heightPx - newHeight) / 2;
                    Bitmap bitmapForFit = Bitmap.createBitmap(coercedBitmap, offsetX, offsetY, newWidth, newHeight);
                    thumbnail = bitmapForFit;
                    // The source is recycled only after the cropped copy exists.
                    coercedBitmap.recycle();
                }
            } catch (Exception e) {
                // A failure while cropping leaves the uncropped bitmap in thumbnail, since it was
                // assigned first.
                MLog.error("VideoScreenUtil", "jdoe-record album uncatched error=" + e);
            }
        }

        YYTaskExecutor.RunnableEx runnable = new YYTaskExecutor.RunnableEx() {

            @Override
            public void run() {
                // A null thumbnail fails the instanceof check, so nothing is cached or shown.
                if (getArg() instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) getArg();
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
                    ImageLoader.addBitmapToCache(imagePath, bitmapDrawable, imageConfig);
                    if (null != imageView) {
                        imageView.setImageDrawable(bitmapDrawable);
                    }
                }
            }
        };
        runnable.setArg(thumbnail);
        // Delay 0 queues the runnable on the main thread, so the cache and the view are touched
        // there, not on the thread running run.
        YYTaskExecutor.postToMainThread(runnable, 0);

    }
}
