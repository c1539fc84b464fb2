package com.dralavo.davinci

import android.content.DialogInterface

/**
 * Adapts a DialogInterface receiver lambda. i is the clicked button constant.
 */
class ButtonClickListener(val callback: (DialogInterface.(Int) -> Unit)) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        callback(di, i)
    }
}
