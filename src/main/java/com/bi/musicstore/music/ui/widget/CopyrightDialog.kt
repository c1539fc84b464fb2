/*
 * A dialog with no title and a transparent background whose agree and cancel buttons report to one
 * optional listener.
 */
package com.bi.musicstore.music.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import com.bi.musicstore.R

/**
 * Copyright statement the user accepts before uploading music; the button listener gets
 * BUTTON_POSITIVE for agree and BUTTON_NEGATIVE for cancel.
 */
class CopyrightDialog(context: Context) : Dialog(context) {

    private var btnClickListener: ((DialogInterface, Int) -> Unit)? = null

    fun setBtnClickListener(listener: (DialogInterface, Int) -> Unit) {
        btnClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_dialog_copyright)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.copyright_agree)!!.setOnClickListener {
            // invoke returns Unit, never null, so dismiss runs only without a listener. With a
            // listener set, the listener alone decides whether the dialog closes. Cancel below
            // behaves the same way.
            btnClickListener?.invoke(this, DialogInterface.BUTTON_POSITIVE) ?: dismiss()
        }
        findViewById<View>(R.id.copyright_cancel)!!.setOnClickListener {
            btnClickListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE) ?: dismiss()
        }
    }
}
