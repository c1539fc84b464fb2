package com.dralavo.davinci

import android.content.DialogInterface

/**
 * Adapts a DialogInterface receiver lambda. which is the clicked button constant.
 */
class ButtonClickListener(val callback: (DialogInterface.(Int) -> Unit)) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        callback(dialog, which)
    }
}
