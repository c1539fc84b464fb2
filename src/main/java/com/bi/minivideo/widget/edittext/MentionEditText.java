package com.bi.minivideo.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The edit text of the video description, in which users are mentioned with "@"; the mentions of
 * a draft are kept as a json list of MentionItem (EditPrivate.descAtModelJson).
 */
public class MentionEditText extends EditText {

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One mention of the description; no caller reads its fields yet. */
    public static class MentionItem {
    }
}
