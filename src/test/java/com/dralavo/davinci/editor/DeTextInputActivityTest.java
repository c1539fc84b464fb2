/*
 * Checks the caption input screen as the editor would start it: it opens for result with the
 * initial text, shows a length counter against its limit, and returns the typed text when OK is
 * pressed. The test captures the start intent from a plain activity and builds the input screen
 * from it. It then edits the field and reads the result back through the screen's own
 * getInputContent helper.
 */
package com.dralavo.davinci.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavo.davinci.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image editor's caption input: the typed caption goes back to the editor, counted against its limit. */
@RunWith(RobolectricTestRunner.class)
public class DeTextInputActivityTest {

    @Test
    public void typedCaptionComesBackToTheEditor() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts with the text "Hi"; the "5/10" counter below shows that 10 is the length limit.
        DeTextInputActivity.Companion.start(editor, "Hi", 10, 7);
        // start launches for result, so the intent is read from the started-for-result record
        // rather than from a plain start.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        DeTextInputActivity input = Robolectric.buildActivity(DeTextInputActivity.class, intent).setup().get();

        EditText value = input.findViewById(R.id.valueEt);
        assertEquals("Hi", value.getText().toString());
        value.setText("Hello");
        // The counter follows setText right away: "Hello" is 5 characters against the limit of 10.
        assertEquals("5/10", ((TextView) input.findViewById(R.id.lengthLimitTv)).getText().toString());

        input.findViewById(R.id.okBtn).performClick();

        // The result code and intent are set on the input activity and read through its shadow, so
        // no caller activity has to receive them.
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("Hello", DeTextInputActivity.Companion.getInputContent(shadowOf(input).getResultIntent()));
        assertTrue(input.isFinishing());
    }
}
