/*
 * Popup button handler that opens the picture taker with request code 2011, method 1 and style 2.
 * It passes null, so no selection extra is added.
 */
package com.bi.minivideo.utils;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.widget.PopupButton;

class PhotoPickWithoutSelectionListener implements PopupButton.ClickListener {
    public BaseActivity activity;
    public BaseFragment fragment;

    public PhotoPickWithoutSelectionListener() {
        super();
    }

    @Override
    public void onClick() {
        PictureTakerLauncher.launchPictureTaker(activity, fragment, 2011, 1, 2, null);
    }
}
