/*
 * Computes the centred rectangle to crop from a width by height frame so that it has a chosen
 * aspect ratio, trimming equal borders from either the left and right edges or the top and bottom
 * ones. Landscape frames (width greater than height) aim at 16:9, 4:3 or 1:1. All other frames,
 * square ones included, aim at the portrait forms 9:16, 3:4 or 1:1. A frame already at the target
 * ratio, or the OTHER type, comes back as the full frame.
 */
package com.zalsaza.toolbox.image;

import android.graphics.Rect;

import com.zalsaza.api.config.AspectRatioType;

/**
 * For clip the source image with aspect ratio
 */
public class AspectRatioCropper {

    /**
     * Empty nested class with no members; the method below does not use it.
     */
    public static class AspectRatioStub {
    }

    /**
     * Returns a new Rect in the source's pixel coordinates. Only the edges on the trimmed axis
     * move, each by the same border: half the gap between the frame size and the kept size, with
     * the kept size truncated to an int.
     */
    public static Rect getAspectRatioRect(int width, int height, AspectRatioType ratioType) {
        Rect viewportRect = new Rect(0, 0, width, height);
        // The division is done in float so the ratio keeps its fraction. Float.compare below needs
        // an exact match, so a frame only close to the target ratio is still trimmed by a small
        // border.
        float aspectRatio = width / (float) height;
        if (width > height) {
            switch (ratioType) {
                case ASPECT_RATIO_16_9:
                    if (Float.compare(aspectRatio, 1.7777778F) != 0) {
                        // For 1920x1440, viewHeight is 1080, and borderLength 180 gives rows 180
                        // to 1260. If the frame is already wider than 16:9, the left and right
                        // sides are trimmed instead.
                        if (aspectRatio > 1.7777778F) {
                            int viewWidth = (int) (height * 1.7777778F);
                            int borderLength = (width - viewWidth) / 2;
                            viewportRect.left = viewportRect.left + borderLength;
                            viewportRect.right = viewportRect.right - borderLength;
                        } else {
                            int viewHeight = (int) (width / 1.7777778F);
                            int borderLength = (height - viewHeight) / 2;
                            viewportRect.top = viewportRect.top + borderLength;
                            viewportRect.bottom = viewportRect.bottom - borderLength;
                        }
                    }
                    break;

                case ASPECT_RATIO_4_3:
                    if (Float.compare(aspectRatio, 1.3333334F) != 0) {
                        // For 1920x1080 the ratio 1.78 is above 4:3, so this branch is skipped:
                        // viewWidth is 1440 and a border of 240 keeps columns 240 to 1680.
                        if (aspectRatio < 1.3333334F) {
                            int viewHeight = (int) (width / 1.3333334F);
                            int borderLength = (height - viewHeight) / 2;
                            viewportRect.top = viewportRect.top + borderLength;
                            viewportRect.bottom = viewportRect.bottom - borderLength;
                        } else {
                            int viewWidth = (int) (height * 1.3333334F);
                            int borderLength = (width - viewWidth) / 2;
                            viewportRect.left = viewportRect.left + borderLength;
                            viewportRect.right = viewportRect.right - borderLength;
                        }
                    }
                    break;

                case ASPECT_RATIO_1_1:
                    if (Float.compare(aspectRatio, 1.0F) != 0) {
                        // For 1920x1080 the border is 420, keeping columns 420 to 1500, a
                        // 1080-pixel square.
                        int borderLength = (width - height) / 2;
                        viewportRect.left = viewportRect.left + borderLength;
                        viewportRect.right = viewportRect.right - borderLength;
                    }
                    break;

                case ASPECT_RATIO_OTHER:
                    // The Rect already spans the full frame, so these assignments set the same
                    // values again.
                    viewportRect.left = 0;
                    viewportRect.top = 0;
                    viewportRect.right = width;
                    viewportRect.bottom = height;
                    break;
            }
        } else {
            // Square frames land here too, so a 1080x1080 frame asked for 16:9 is cut to 9:16. Its
            // ratio 1.0 is above 0.5625, viewWidth is 607, and a border of 236 keeps columns 236
            // to 844.
            switch (ratioType) {
                case ASPECT_RATIO_16_9:
                    if (Float.compare(aspectRatio, 0.5625F) != 0) {
                        if (aspectRatio < 0.5625F) {
                            int viewHeight = (int) (width / 0.5625F);
                            int borderLength = (height - viewHeight) / 2;
                            viewportRect.top = viewportRect.top + borderLength;
                            viewportRect.bottom = viewportRect.bottom - borderLength;
                        } else {
                            int viewWidth = (int) (height * 0.5625F);
                            int borderLength = (width - viewWidth) / 2;
                            viewportRect.left = viewportRect.left + borderLength;
                            viewportRect.right = viewportRect.right - borderLength;
                        }
                    }
                    break;

                case ASPECT_RATIO_4_3:
                    if (Float.compare(aspectRatio, 0.75F) != 0) {
                        // For 1080x1920 the ratio 0.5625 is below 0.75, so the else branch gives
                        // viewHeight 1440 and a border of 240, keeping rows 240 to 1680.
                        if (aspectRatio > 0.75F) {
                            int viewWidth = (int) (height * 0.75F);
                            int borderLength = (width - viewWidth) / 2;
                            viewportRect.left = viewportRect.left + borderLength;
                            viewportRect.right = viewportRect.right - borderLength;
                        } else {
                            int viewHeight = (int) (width / 0.75F);
                            int borderLength = (height - viewHeight) / 2;
                            viewportRect.top = viewportRect.top + borderLength;
                            viewportRect.bottom = viewportRect.bottom - borderLength;
                        }
                    }
                    break;

                case ASPECT_RATIO_1_1:
                    if (Float.compare(aspectRatio, 1.0F) != 0) {
                        // For 1080x1920 the border is (1920 - 1080) / 2 = 420, keeping rows 420 to
                        // 1500.
                        int borderLength = (height - width) / 2;
                        viewportRect.top = viewportRect.top + borderLength;
                        viewportRect.bottom = viewportRect.bottom - borderLength;
                    }
                    break;

                case ASPECT_RATIO_OTHER:
                    viewportRect.left = 0;
                    viewportRect.top = 0;
                    viewportRect.right = width;
                    viewportRect.bottom = height;
                    break;
            }
        }
        return viewportRect;
    }
}
