/*
 * An EditText that uses the FontTextView attribute set and applies a custom typeface from its
 * font_path attribute during XML inflation; setFont can also be called later with another path.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.bi.baseui.R;
import com.bi.baseui.utils.FontUtils;

public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        String fontPath = a.getString(R.styleable.FontTextView_font_path);
        a.recycle();
        setFont(fontPath);
    }

    public void setFont(String path) {
        // A null or empty path keeps the current typeface.
        if (TextUtils.isEmpty(path)) return;
        Typeface face = FontUtils.INSTANCE.loadTypeface(path);
        // If FontUtils returns null for the path, the existing typeface stays.
        if (face != null) {
            setTypeface(face);
        }
    }
}
