package com.yy.bi.videoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** A template's text slot: the text typed in the input screen goes back to the editor, kept to the slot's type and length. */
@RunWith(RobolectricTestRunner.class)
public class InputStringActivityTest {

    private InputStringActivity open(InputBean bean, String content) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(editor, "editor").commitNow();
        InputStringActivity.start(editor, bean, content, 11, "1", "Birthday", null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(InputStringActivity.class, intent).setup().get();
    }

    @Test
    public void typedTextComesBackToTheEditor() {
        InputBean bean = new InputBean();
        bean.maxLength = 8;
        InputStringActivity input = open(bean, "Tom");

        EditText value = input.findViewById(R.id.etValue);
        assertEquals("Tom", value.getText().toString());
        value.setText("Tom & Ann");
        assertEquals("8/8", ((TextView) input.findViewById(R.id.tvLimitLength)).getText().toString());

        input.findViewById(R.id.btnOk).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("Tom & An", InputStringActivity.getContentFromIntent(shadowOf(input).getResultIntent()));
        assertTrue(input.isFinishing());
    }

    @Test
    public void aNumberSlotKeepsOnlyDigits() {
        InputBean bean = new InputBean();
        bean.stringType = "number";
        InputStringActivity input = open(bean, "");

        EditText value = input.findViewById(R.id.etValue);
        value.setText("2024");
        assertEquals("2024", value.getText().toString());
        value.setText("20a4");
        assertEquals("", value.getText().toString());
    }
}
