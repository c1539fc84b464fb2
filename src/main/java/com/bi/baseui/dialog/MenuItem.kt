/*
 * Holds one menu entry, made of display text and a numeric id, both mutable.
 */
package com.bi.baseui.dialog

data class MenuItem(var text: CharSequence, var id: Long)
