/*
 * Popup button handler that opens the picture taker with request code 2010, method 3, style 2 and
 * the photos already selected.
 */
package com.bi.minivideo.utils;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.widget.PopupButton;

import java.util.ArrayList;

class PhotoPickListener implements PopupButton.ClickListener {

    public BaseActivity activity;
    public BaseFragment fragment;

    public ArrayList selectedPhotos;

    @Override
    public void onClick() {
        PictureTakerLauncher.launchPictureTaker(activity, fragment, 2010, 3, 2, selectedPhotos);
    }
}
