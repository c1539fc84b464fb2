package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

/**
 * Icon event that scales and rotates the current sticker around its centre as the icon is dragged.
 */
public class StickerScaleListener implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.onZoomFinished();
    }
}
