/*
 * Input filter that caps text length in char units and trims an insertion to the space left
 * without splitting a surrogate pair. The callback runs only when nothing at all can be inserted.
 */
package com.bi.minivideo.widget.edittext;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {
    public final int maxLength;
    public final Runnable overflowCallback;

    public MaxLengthInputFilter(int maxLength, Runnable overflowCallback) {
        this.maxLength = maxLength;
        this.overflowCallback = overflowCallback;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Space left after the replaced range is removed: with maxLength 10, dest length 8 and 2
        // chars replaced, this gives 10 - 6 = 4.
        int remain = maxLength - (dest.length() - (dend - dstart));
        if (remain <= 0) {
            if (overflowCallback != null) {
                overflowCallback.run();
            }
            // An empty result rejects the whole insertion.
            return "";
        }
        int sourceLen = end - start;
        if (remain < sourceLen) {
            int shrinkEnd = start + remain;
            // 避免替换时出现代理项一半的情况
            char lastChar = source.charAt(shrinkEnd - 1);
            if (Character.isHighSurrogate(lastChar)) {
                shrinkEnd--;
                if (shrinkEnd == start) {
                    if (overflowCallback != null) {
                        overflowCallback.run();
                    }
                    return "";
                }
            }
            // For example, with 4 chars of space left and a 6-char source, only the first 4 chars
            // are kept.
            return source.subSequence(start, shrinkEnd);
        }
        // Null tells the framework to accept the source unchanged.
        return null;
    }
}
