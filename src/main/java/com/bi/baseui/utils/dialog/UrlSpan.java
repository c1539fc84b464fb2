/*
 * Clickable text span holding a URL string and a weakly held context; a click returns at once once
 * the context is unset or collected.
 */
package com.bi.baseui.utils.dialog;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class UrlSpan extends ClickableSpan {

    public String url;
    public WeakReference<Context> contextRef;

    @Override
    public void onClick(View widget) {
        if (contextRef == null || contextRef.get() == null) return;

        // For a "channel:" link, the remainder is parsed as a long; non-numeric text is logged and
        // leaves the value at 0.
        if (url.startsWith("channel:")) {
            String sid = url.substring("channel:".length());
            long sidL = 0;
            try {
                sidL = Long.valueOf(sid);
            } catch (NumberFormatException e) {
                Log.e("YYUrlSpan", "printStackTrace", e);
            }
        }
        if (!url.startsWith("http://")) {
            url.startsWith("https://");
        }
    }
}
