/*
 * Clickable span that paints its text in the paint's link colour with no underline; clicking does
 * nothing unless a subclass overrides onClick.
 */
package com.ai.fly.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class LinkSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {}
}
