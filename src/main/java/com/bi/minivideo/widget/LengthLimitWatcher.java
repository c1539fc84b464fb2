/*
 * Enforces a maximum text length on an Editable, and enables the button only while the trimmed
 * text is non-empty.
 */
package com.bi.minivideo.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.app.utils.BiStorageUtils;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.StringUtils;

class LengthLimitWatcher implements TextWatcher {

    public int maxLength;
    public Button button;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Length is measured on the trimmed text, so surrounding spaces never count and are
        // dropped when truncation rewrites the field.
        String content = editable.toString().trim();
        int length = BiStorageUtils.getTextLength(content);
        if (length > maxLength) {
            SingleToastUtil.showToast("最多输入" + maxLength + "个字符");
        }
        if (!StringUtils.isEmpty(content)) {
            if (length > maxLength) {
                content = BiStorageUtils.truncateText(content, maxLength);
                // Clearing and appending are edits too, so this watcher runs again on them; the
                // pass after the append sees the truncated text and leaves the button enabled.
                editable.clear();
                editable.append(content);
            }
            button.setEnabled(true);
        } else {
            // Whitespace-only input is cleared as well, so the field never keeps only spaces.
            editable.clear();
            button.setEnabled(false);
        }
    }
}
