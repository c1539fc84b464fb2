package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

/**
 * What a StickerIcon does when the user touches it on the current sticker.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
