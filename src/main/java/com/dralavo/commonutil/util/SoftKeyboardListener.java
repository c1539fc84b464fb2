/*
 * Lets subclasses implement onKeyboardChanged instead; the final override forwards each visibility
 * change unchanged, so subclasses cannot override the original callback.
 */
package com.dralavo.commonutil.util;

import android.app.Activity;

/** A {@link KeyboardVisibilityListener} whose callback is named onKeyboardChanged. */
public abstract class SoftKeyboardListener extends KeyboardVisibilityListener {

    public SoftKeyboardListener(Activity activity) {
        super(activity);
    }

    @Override
    public final void onKeyboardVisibilityChanged(boolean visible) {
        onKeyboardChanged(visible);
    }

    public abstract void onKeyboardChanged(boolean keyboardShow);
}
