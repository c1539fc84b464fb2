package com.bi.minivideo.widget;

import android.app.Dialog;

/**
 * Sets up the views of a dialog once it is showing (see DialogLinkManager.showOkCancelDialog).
 */
public interface DialogInitializer {
    void init(Dialog dialog);
}
