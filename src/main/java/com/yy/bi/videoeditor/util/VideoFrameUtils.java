/*
 * Two static helpers: one computes a centered crop rectangle for fitting a video to a screen
 * aspect ratio, and the other grabs a single frame from a video file through
 * MediaMetadataRetriever.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.yy.bi.videoeditor.pojo.uiinfo.VideoConfig;

import app.log.Logger;

public class VideoFrameUtils {


    /**
     * 计算按照fitXY的方式拉伸，需要裁剪的部分
     *
     * @param videoWidth   Origin Video Width
     * @param videoHeight  Origin Video Height
     */
    public static VideoConfig.GLRect  computeGLRect(float videoWidth, float videoHeight, float screenWidth,
                                                     float screenHeight) {
        double x = 0;
        double y = 0;
        double width = videoWidth;
        double height = videoHeight;
        // A video with a smaller width-to-height ratio than the screen gets a vertical offset y,
        // otherwise a horizontal offset x. E.g. 1920x1080 on a 1080x1920 screen takes the else
        // branch, x = (1920 - 607.5) / 2 = 656.25 and width = 1263.75, with y 0 and height 1080.
        if ((videoWidth / videoHeight) < (screenWidth / screenHeight)) {
            y = (videoHeight - videoWidth * screenHeight / screenWidth) / 2.0;
            height = videoHeight - y;
        } else {
            x = (videoWidth - videoHeight * screenWidth / screenHeight) / 2.0;
            width = videoWidth - x;
        }

        return new VideoConfig.GLRect( x, y, width, height);
    }

    public static Bitmap getVideoFrameBitmap(String videoPath) {

        // A null or empty path returns null without creating a retriever.
        if (videoPath == null || videoPath.length() <= 0) {
            return null;
        }

        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap bmpResult = retriever.getFrameAtTime();
            retriever.release();
            return bmpResult;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The release in finally is wrapped so an exception from it is only logged.
            try {
                if (null != retriever) {
                    retriever.release();
                }
            } catch (Exception e) {
                Logger.error("VeVideoUtils", "getVideoFrameBitmap failed", e);
            }
        }
        return null;
    }

}
