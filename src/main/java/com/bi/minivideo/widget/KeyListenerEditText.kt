/*
 * Provides an AppCompatEditText that catches the back key before the input method handles it, and
 * reports it to one registered KeyPressedListener.
 */
package com.bi.minivideo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 *@description: 可监听返回键的输入框
 *
 */
public class KeyListenerEditText : AppCompatEditText {
    private var mListener: KeyPressedListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Consumes every back-key event, down and up alike, so the IME never receives it. The listener
     * fires only on ACTION_DOWN, so one press notifies it once. Other keys return false and pass
     * through.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null && event.action == KeyEvent.ACTION_DOWN) {
                mListener!!.onBackPressed(this)
            }
            return true
        }
        return false
    }

    /**
     * Replaces any earlier listener. With none set, back is still swallowed but nothing is
     * notified.
     */
    fun setKeyPressedListener(listener: KeyPressedListener) {
        mListener = listener
    }
}
