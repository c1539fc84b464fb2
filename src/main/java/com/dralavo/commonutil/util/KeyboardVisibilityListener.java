package com.dralavo.commonutil.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's layout and reports when the soft keyboard opens or closes: the keyboard
 * counts as shown while it covers more than a quarter of the window. Reports changes only.
 */
public abstract class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity activity;
    private Boolean shown;

    public KeyboardVisibilityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        boolean isShown = height > 0 && height - visible.bottom > height / 4;
        if (shown == null || shown != isShown) {
            shown = isShown;
            onKeyboardVisibilityChanged(isShown);
        }
    }

    public abstract void onKeyboardVisibilityChanged(boolean visible);
}
