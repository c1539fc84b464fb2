/*
 * Shows a CenterToast built on the Robolectric application, then checks through ShadowToast's
 * record of the last shown toast that it was centred and given the long duration.
 */
package app.ui.toast;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CenterToast: made on a context, it shows centered for the long duration. */
@RunWith(RobolectricTestRunner.class)
public class CenterToastTest {

    @Test
    public void showsCenteredForTheLongDuration() {
        CenterToast toast = new CenterToast(RuntimeEnvironment.getApplication());
        // A view is set before show because the toast is made with its constructor and has no text
        // view of its own.
        toast.setView(new TextView(RuntimeEnvironment.getApplication()));
        toast.show();

        Toast shown = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, shown.getGravity());
        assertEquals(Toast.LENGTH_LONG, shown.getDuration());
    }
}
