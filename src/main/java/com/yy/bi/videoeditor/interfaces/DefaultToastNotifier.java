package com.yy.bi.videoeditor.interfaces;

import android.view.Gravity;
import android.widget.Toast;

import tv.athena.util.RuntimeInfo;

public class DefaultToastNotifier implements ToastNotifier {

    public Toast toast;

    public DefaultToastNotifier() {
        // One shared Toast built on the application context; each call below replaces its text and
        // shows it again instead of stacking new toasts.
        toast = Toast.makeText(RuntimeInfo.getAppContext(), "", Toast.LENGTH_LONG);
        // Centered on screen rather than the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a string.
     */
    @Override
    public void showText(String txt) {
        toast.setText(txt);
        toast.show();
    }

    /**
     * Shows a string by its resource id.
     */
    @Override
    public void showResText(int resId) {
        toast.setText(resId);
        toast.show();
    }

    /**
     * Shows a string by its resource id.
     */
    @Override
    public void showResMessage(int resId) {
        toast.setText(resId);
        toast.show();
    }

    /**
     * Shows a string.
     */
    @Override
    public void text(String txt) {
        toast.setText(txt);
        toast.show();
    }


}
