/*
 * Opens the report page through ReportEvilActivity.start and taps submit. It waits until the page
 * is finishing, then checks the success toast. The toast uses a custom view, so its text is read
 * from that view's text field.
 */
package com.ai.fly.video.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ai.fly.video.R;
import com.app.AppProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting a comment of a moment, as the comment's options open the report page
 * (ReportEvilActivity.start): the report reaches the server and the page thanks and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportEvilActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void submittedReportIsSentAndThePageCloses() throws Exception {
        Activity comments = Robolectric.buildActivity(Activity.class).setup().get();
        AppProcess.start();
        // The arguments are passed as the comment options pass them; the server must accept this
        // report for the page to close.
        ReportEvilActivity.start(comments, 1, 3L, 5L);
        ReportEvilActivity page = Robolectric.buildActivity(ReportEvilActivity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.submit_tv).performClick();

        // Submitting goes to the server before the page closes, so finishing is polled rather than
        // checked right away.
        AppProcess.idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        // The toast carries a custom layout, so ShadowToast's plain text is not used; the text is
        // read from toast_text_tv instead.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_tv);
        assertEquals(page.getString(R.string.report_submit_success), toast.getText().toString());
    }
}
