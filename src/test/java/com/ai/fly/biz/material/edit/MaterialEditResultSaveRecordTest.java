/*
 * Drives a signed-out result screen through sign-in and back. SAVE RECORD opens LoginActivity,
 * whose Google button starts a screen for result, and the test answers it with an account built
 * from JSON. The result screen's button turning to Check my record shows the sign-in reached it.
 * The test then polls the server's record list through LoginService until vf003 appears. It always
 * logs out in finally and waits for SAVE RECORD to return, so later tests start signed out.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.ai.fly.base.wup.VF.MaterRecordWrap;
import com.ai.fly.login.LoginActivity;
import com.ai.fly.login.LoginService;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import tv.athena.core.axis.Axis;

/**
 * "SAVE RECORD" on the result screen of a user who is not signed in: it opens the sign-in, and once signed in the
 * made template is recorded on the server (the user's "my record") and the button reads "Check my record".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class MaterialEditResultSaveRecordTest {

    /**
     * Runs once before the class's test, so the server is up before the app process starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void signingInFromTheResultSavesTheTemplateRecord() throws Exception {
        Application app = AppProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        File video = new File(app.getCacheDir(), "recorded.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MaterialItem template = new MaterialItem();
        template.biId = "vf003";
        template.biName = "Good Morning";
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditResultActivity.startVideoResult(editor, template, video.getPath(), null, null, null, 1);
        Activity result = Robolectric.buildActivity(MaterialEditResultActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        TextView saveRecord = result.findViewById(R.id.material_edit_result_post);
        // The signed-out label is compared as a literal string, so changing the button's text
        // breaks this test.
        assertEquals("SAVE RECORD", saveRecord.getText().toString());

        saveRecord.performClick();
        // Signed out, the tap starts the sign-in with a plain startActivity, so it is read with
        // getNextStartedActivity rather than the for-result list.
        Intent loginIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The controller is kept so the sign-in screen can be taken through pause, stop and
        // destroy later.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        LoginActivity login = loginScreen.get();
        login.findViewById(R.id.mBtnGoogleLayout).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // What Google's sign-in screen hands back for the account the user picked.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-5150\",\"tokenId\":\"id-token\","
                + "\"displayName\":\"Ravi K\",\"photoUrl\":\"\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"g-5150\",\"grantedScopes\":[]}");
        // The account goes back under the googleSignInAccount extra, answering the request the
        // Google button started.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // contentEquals compares against the CharSequence directly, as getText need not return a
        // String.
        AppProcess.idleUntil(() -> "Check my record".contentEquals(saveRecord.getText()));
        // The sign-in screen finished itself; the system destroys it, and it stops listening for sign-in results.
        loginScreen.pause().stop().destroy();

        // Looked up from Axis, the same service the screens use, so the records and the logout act
        // on the signed-in session.
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        try {
            assertEquals("Check my record", saveRecord.getText().toString());
            boolean[] recorded = new boolean[1];
            AppProcess.idleUntil(() -> {
                // Page 0 of the records is fetched anew on each check, and |= keeps the flag true
                // once vf003 has been seen.
                for (MaterRecordWrap each : loginService.getMaterialRecordList(0).blockingFirst().vRec) {
                    recorded[0] |= "vf003".equals(each.sMatId);
                }
                return recorded[0];
            });
            assertTrue("the made template is not in the user's records", recorded[0]);
        } finally {
            // Logging out in finally returns the shared login state to signed out even when an
            // assertion above fails.
            loginService.logout().blockingFirst();
            // The screen hears of the logout on the main thread: let it, before the test ends.
            AppProcess.idleUntil(() -> "SAVE RECORD".contentEquals(saveRecord.getText()));
        }
    }
}
