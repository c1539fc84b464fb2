/*
 * Drives the editor's watermark flow under Robolectric. A shared helper loads the home's template
 * list from the server and picks template vf001. It then registers the video track the media
 * extractor will report and grants media permissions. It starts the editor through
 * MaterialEditService from a bare home activity and waits until the edit fragment shows its
 * watermark button. Each test clicks that button and follows one branch of the dialog it opens.
 * The helper keeps the started editor in a field so that a test can read what that activity
 * started next.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaFormat;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.MaterialHomeServiceImpl;
import com.ai.fly.pay.inapp.InAppSubsActivity;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import tv.athena.core.axis.Axis;

/**
 * The watermark of a template made by a user who is no member: the editor's player shows the "remove watermark"
 * button, which opens the watermark dialog; its "unlock pro" opens the subscription page for the editor's
 * watermark refresh (request 926); its "watch a video" shows a rewarded ad, and the watched ad removes the watermark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class MaterialEditWatermarkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    /**
     * Set by openWatermarkButton, so the helper must run before any test reads it; the
     * subscription test uses it to see the activity the editor started.
     */
    private MaterialEditActivity editor;

    /** Opens the editor of template vf001 as the home does, and returns its player's "remove watermark" button. */
    private View openWatermarkButton() throws Exception {
        // The returned Application is needed further down to grant permissions on its shadow.
        Application app = AppProcess.start();
        MaterialItem template = null;
        // blockingGet waits for the request to finish. The loop scans the whole list without
        // stopping at a match, so if vf001 appeared twice the last entry would win.
        for (MaterialItem item : Axis.Companion.getService(CommonService.class).getRetrofit(ServerApiType.PHP)
                .create(MaterialHomeServiceImpl.MaterialHomeApi.class).getMaterialList(1, 20, null, null).blockingGet().data.list) {
            if ("vf001".equals(item.biId)) template = item;
        }
        // Fails here if the server's list has no vf001, instead of handing null to the editor.
        assertNotNull(template);
        // what the device's media extractor reads from the template's video
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // KEY_DURATION is in microseconds, so 5_000_000 describes a 5 s clip.
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        File work = AppCacheFileUtil.getDirFileByName("localVideoEdit");
        // After this, reading video.mp4 in the localVideoEdit cache folder through MediaExtractor
        // finds this one 720x1280 track, with no sample bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(work, "video.mp4").getPath()), format, new byte[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // A bare AppCompatActivity plays the home; it exists only so that its shadow can capture
        // the activity the service starts.
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Axis.Companion.getService(MaterialEditService.class).start(home, template);
        // Builds the editor from exactly the intent the service started for a result, so the
        // editor receives whatever extras the service put on it.
        editor = Robolectric.buildActivity(MaterialEditActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        View[] button = new View[1];
        // The player fragment sits as editContainer inside the fragment in fragment_container, and
        // any step can still be null while the editor loads, so each one is checked. The one-slot
        // array lets the lambda hand the found view back out.
        AppProcess.idleUntil(() -> {
            Fragment host = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Fragment f = host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.editContainer);
            button[0] = f != null && f.getView() != null ? f.getView().findViewById(R.id.watermarkLayout) : null;
            return button[0] != null && button[0].getVisibility() == View.VISIBLE;
        });
        // Checked again after the wait, in case idleUntil returned without its condition being
        // met.
        assertNotNull("the player shows no watermark button", button[0]);
        assertEquals(View.VISIBLE, button[0].getVisibility());
        return button[0];
    }

    @Test
    public void removeWatermarkOpensTheSubscriptionForNonMembers() throws Exception {
        // The click opens the watermark dialog, which getLatestDialog then picks up as the most
        // recent dialog shown.
        openWatermarkButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.unlockProBgView).performClick();

        // Read from the editor's shadow, so the dialog's unlock click must start the subscription
        // page through the editor activity.
        ShadowActivity.IntentForResult subscribe = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(InAppSubsActivity.class.getName(), subscribe.intent.getComponent().getClassName());
        assertEquals(926, subscribe.requestCode);
        // Opening the subscription page must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void watchingTheRewardVideoRemovesTheWatermark() throws Exception {
        View watermark = openWatermarkButton();
        watermark.performClick();
        // videoBgView is the dialog's "watch a video" choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.videoBgView).performClick();

        Button[] close = new Button[1];
        // The ad shows as a dialog of its own. Each poll searches the latest dialog's whole view
        // tree for a button labelled Close, because that button may appear only after the ad
        // loads.
        AppProcess.idleUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            close[0] = shown == null ? null : closeButton(shown.getWindow().getDecorView());
            return close[0] != null;
        });
        assertNotNull("no ad is shown", close[0]);
        // Closing the ad counts as watching it. The wait then ends only once the watermark button
        // has left VISIBLE.
        close[0].performClick();
        AppProcess.idleUntil(() -> watermark.getVisibility() != View.VISIBLE);

        assertEquals("Watermark removed", ShadowToast.getTextOfLatestToast());
        // GONE rather than INVISIBLE is required, so the button must also give up its layout
        // space.
        assertEquals(View.GONE, watermark.getVisibility());
    }

    /**
     * Depth-first search that checks each view before its children, and children in index order,
     * returning the first Button whose text is exactly Close. contentEquals compares any
     * CharSequence text, styled or plain. A leaf that is not such a button yields null, as does a
     * tree with no match.
     */
    private static Button closeButton(View view) {
        if (view instanceof Button && "Close".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Button found = closeButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
