/*
 * Opens FeedbackActivity through SettingService.gotoFeedback, fills in the problem and contact
 * fields, and submits. It then waits for the server started by StandInServer to answer and checks
 * that the form finishes and shows the success toast.
 */
package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.Axis;

/**
 * The feedback form as the settings' feedback row opens it: the typed problem is posted to the
 * feedback server (with the app's logs), and on its answer the form thanks the user and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The feedback post needs a server to answer it; without an answer the form would not
        // close.
        server.StandInServer.start();
    }

    @Test
    public void submittedFeedbackIsPostedAndTheFormCloses() throws Exception {
        AppProcess.start();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // The extra arguments are passed through unchanged; only the intent this call starts is
        // used.
        Axis.Companion.getService(SettingService.class).gotoFeedback(settings, 1, "");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        ((EditText) form.findViewById(R.id.content_et)).setText("The export stops at 50 %");
        ((EditText) form.findViewById(R.id.contact_et)).setText("user@mail.example");
        // The form only finishes after the server answers, so the wait below polls isFinishing.
        form.findViewById(R.id.submit_tv).performClick();

        AppProcess.idleUntil(form::isFinishing);
        assertTrue(form.isFinishing());
        // The toast uses a custom view, so its text is read from that view's toast_text_tv rather
        // than through ShadowToast's text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_tv);
        assertEquals(form.getString(R.string.fb_submit_success), toast.getText().toString());
    }
}
