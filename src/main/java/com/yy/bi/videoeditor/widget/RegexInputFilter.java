package com.yy.bi.videoeditor.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edit Text 输入框正则过滤
 *
 */
public class RegexInputFilter implements InputFilter {
    public Pattern pattern;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Candidate text: the inserted slice of source replacing dest from dstart to dend. pattern must be
        // set before any input arrives.
        String text = dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end) +
                dest.subSequence(dend, dest.length()).toString();
        Matcher matcher = pattern.matcher(text);
        // Rejects only when the text neither matches nor hits the end of the input. Text that
        // could still become a match by typing more is accepted.
        if (!matcher.matches() && !matcher.hitEnd()) {
            // An empty result drops the inserted text, while null keeps the edit unchanged.
            return "";
        }
        return null;
    }
}
