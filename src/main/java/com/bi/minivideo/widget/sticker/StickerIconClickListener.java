/*
 * Turns any touch that ends on an icon into one onIconClick call for subclasses.
 */
package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

/**
 * Icon event that reports a tap on the icon.
 */
public abstract class StickerIconClickListener implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Fires on every up that follows a down on the icon, even when the finger moved in
        // between.
        onIconClick(stickerView);
    }

    public abstract void onIconClick(StickerView stickerView);
}
