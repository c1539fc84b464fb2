/*
 * Tests open the text-input screen through InputStringActivity.start from a fragment attached to a
 * bare host, capture the intent it starts for result, and build the screen from that intent. Each
 * test then drives the EditText and buttons and reads either the field or the result the screen
 * sets.
 */
package com.yy.bi.videoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.yy.bi.videoeditor.pojo.InputBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A template's text slot: the text typed in the input screen goes back to the editor, kept to the slot's type and length. */
@RunWith(RobolectricTestRunner.class)
public class InputStringActivityTest {

    private InputStringActivity open(InputBean bean, String content, String resourcePath) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = new Fragment();
        // commitNow attaches the fragment synchronously; an androidx fragment that is not attached
        // cannot start an activity.
        host.getSupportFragmentManager().beginTransaction().add(editor, "editor").commitNow();
        // The 11, "1" and "Birthday" arguments are passed as they stand and are not checked here;
        // the start goes through the host, which is why the host's shadow holds the intent.
        InputStringActivity.start(editor, bean, content, 11, "1", "Birthday", resourcePath);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(InputStringActivity.class, intent).setup().get();
    }

    @Test
    public void typedTextComesBackToTheEditor() {
        InputBean bean = new InputBean();
        bean.maxLength = 8;
        // maxLength 8 caps the field; "Tom" is the text the editor already had.
        InputStringActivity input = open(bean, "Tom", null);

        EditText value = input.findViewById(R.id.etValue);
        assertEquals("Tom", value.getText().toString());
        // "Tom & Ann" is 9 characters, so the field keeps the first 8, "Tom & An", and the counter
        // reads 8/8.
        value.setText("Tom & Ann");
        assertEquals("8/8", ((TextView) input.findViewById(R.id.tvLimitLength)).getText().toString());

        // OK sets RESULT_OK with the trimmed text and finishes the screen.
        input.findViewById(R.id.btnOk).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("Tom & An", InputStringActivity.getContentFromIntent(shadowOf(input).getResultIntent()));
        assertTrue(input.isFinishing());
    }

    @Test
    public void aNumberSlotKeepsOnlyDigits() {
        InputBean bean = new InputBean();
        bean.stringType = "number";
        InputStringActivity input = open(bean, "", null);

        EditText value = input.findViewById(R.id.etValue);
        value.setText("2024");
        assertEquals("2024", value.getText().toString());
        // A value holding any non-digit is rejected as a whole: the field ends empty, not "204",
        // and the earlier "2024" is not kept either.
        value.setText("20a4");
        assertEquals("", value.getText().toString());
    }

    @Test
    public void randomAsksBeforeReplacingTheTypedTextWithATemplateText() throws Exception {
        // A throwaway activity is used only for its cache directory, where the template folder is
        // made.
        File template = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "template");
        template.mkdirs();
        // One line with a trailing newline; the newline must not reach the field.
        Files.write(new File(template, "texts.txt").toPath(), "Happy birthday\n".getBytes(StandardCharsets.UTF_8));
        InputBean bean = new InputBean();
        bean.randomTextFromFile = "texts.txt";
        // resourcePath is the template folder, and randomTextFromFile names a file inside it.
        InputStringActivity input = open(bean, "Tom", template.getPath());

        // With "Tom" already typed, Random opens a Cancel/Confirm dialog instead of replacing the
        // text at once.
        input.findViewById(R.id.btnRandom).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Confirm", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted after Confirm, which puts the template line in the field.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Happy birthday", ((EditText) input.findViewById(R.id.etValue)).getText().toString());
    }
}
