/*
 * Deletes the view's current sticker when the finger leaves the icon; down and move do nothing.
 */
package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

/**
 * Icon event that removes the current sticker.
 */
public class StickerDeleteListener implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Nothing happens if no sticker is current.
        stickerView.removeCurrentSticker();
    }
}
