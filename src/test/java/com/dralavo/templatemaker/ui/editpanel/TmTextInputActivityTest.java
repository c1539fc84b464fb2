/*
 * Opens TmTextInputActivity the way an editor does. It calls startForResult from a plain activity
 * and builds the screen from the intent that was started for result. The tests then check the text
 * shown at start, the result handed back on OK, and whether the length counter shows. Each test
 * calls the shared helper, so each works on a newly started screen.
 */
package com.dralavo.templatemaker.ui.editpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dralavo.templatemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The template maker's text input: the text typed for a text layer goes back to the editor, within its length limit. */
@RunWith(RobolectricTestRunner.class)
public class TmTextInputActivityTest {

    private TmTextInputActivity open(String content, int maxLength) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The false flag and the 3 are passed on as they stand; the tests check only the content
        // and the limit.
        TmTextInputActivity.startForResult(editor, content, maxLength, false, 3);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TmTextInputActivity.class, intent).setup().get();
    }

    @Test
    public void typedTextComesBackCutToTheLimit() {
        // Starts with "Hi" and a limit of 5 characters.
        TmTextInputActivity input = open("Hi", 5);
        EditText value = input.findViewById(R.id.valueEt);
        assertEquals("Hi", value.getText().toString());

        value.setText("Hello world");
        input.findViewById(R.id.okBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // "Hello world" cut to the limit of 5 keeps its first five characters, "Hello";
        // getInputContent reads it from the result intent.
        assertEquals("Hello", TmTextInputActivity.getInputContent(shadowOf(input).getResultIntent()));
        assertTrue(input.isFinishing());
    }

    @Test
    public void noLimitHidesTheCounter() {
        // A limit of 0 means no limit here, so the counter is hidden.
        TmTextInputActivity input = open("", 0);
        assertEquals(View.GONE, input.findViewById(R.id.lengthLimitTv).getVisibility());
    }
}
