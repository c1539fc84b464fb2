/*
 * Callback that delivers one selected integer to whoever implements onSelected.
 */
package com.bi.baseui.dialog

interface IntSelectionListener {

    fun onSelected(selected: Int)
}
