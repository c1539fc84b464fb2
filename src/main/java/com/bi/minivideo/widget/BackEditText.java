/*
 * MentionEditText that handles hardware keys before the input method sees them. Back is always
 * consumed, so the keyboard is not dismissed by it, and the BackPressListener is called once per
 * press, on key-down. Volume keys are reported as unhandled, and every other key gets the default
 * pre-IME handling.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bi.minivideo.widget.edittext.MentionEditText;

/**
 *文字输入弹框的EditText(主要是监听返回按钮，拦截keyboard消失)
 *
 */

public class BackEditText extends MentionEditText {
    private BackPressListener listener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (listener != null
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                listener.onBack(this);
            }
            // Returning true for both the down and the up event keeps the IME from acting on Back
            // at all, even when no listener is set.
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Returning false lets volume keys go on to the IME and the system without the base
            // class's pre-IME handling.
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        // All other keys go on to the default handling.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackListener(BackPressListener listener) {
        this.listener = listener;
    }

    public interface BackPressListener {
        void onBack(TextView view);
    }
}
