/*
 * Callback interface that receives the edit text whose back key was pressed.
 */
package com.bi.minivideo.widget

import android.widget.EditText

/**
 *@description: 按键监听接口
 *
 */
public interface KeyPressedListener {
    public fun onBackPressed(editText: EditText)
}
