/*
 * Collects photo-picker settings through setters that each write one fixed key into a private
 * Bundle, then hands out a copy of that Bundle for passing on.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPickParams {
    Bundle bundle;

    public PhotoPickParams() {
        bundle = new Bundle();
    }

    /**
     * Returns a new Bundle built from the stored one, so later setter calls do not change a Bundle
     * already handed out.
     */
    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public void setPictureAmount(int amount) {
        bundle.putInt("params_picture_amount", amount);
    }

    public void setCompleteButtonText(String text) {
        bundle.putString("params_complete_button_text", text);
    }

    public void setTouchSort(boolean hasTouchSort) {
        bundle.putBoolean("params_touch_sort", hasTouchSort);
    }

    public void setPictureMaxSize(int size) {
        bundle.putInt("params_picture_max_size", size);
    }

    public void setSelectedPaths(ArrayList<String> imagePaths) {
        bundle.putStringArrayList("params_selected_paths", imagePaths);
    }
}
