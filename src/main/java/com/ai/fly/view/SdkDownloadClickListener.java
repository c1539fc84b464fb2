/*
 * Handles a dialog button press: a button value of 1 starts the SDK file load on progressBar, and
 * any other value dismisses the dialog.
 */
package com.ai.fly.view;

import android.content.DialogInterface;

class SdkDownloadClickListener implements DialogInterface.OnClickListener {
    /**
     * Must be set before the dialog is shown, because a press with value 1 dereferences it.
     */
    public DownLoadSDKMaterialProgressBar progressBar;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            progressBar.loadSDKNeedFile();
        } else {
            dialog.dismiss();
        }
    }
}
