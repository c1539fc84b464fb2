package com.ai.fly.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.settings.SettingActivity;
import com.ai.fly.R;
import com.app.AppProcess;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.core.axis.Axis;

/**
 * Sign-in from the main screen's "me" tab: Google answers the sign-in with an account, the app
 * logs in at the server as that account, names the new user after it and the tab shows the user;
 * the settings' logout signs out again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void googleSignInShowsTheUserOnTheMeTab() throws Exception {
        AppProcess.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mEmptyBtnLogin).performClick();
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        login.findViewById(R.id.mBtnGoogleLayout).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // What Google's sign-in screen hands back for the account the user picked.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-4711\",\"tokenId\":\"id-token\","
                + "\"displayName\":\"Asha Rao\",\"photoUrl\":\"\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"g-4711\",\"grantedScopes\":[]}");
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        AppProcess.idleUntil(login::isFinishing);

        LoginService loginService = Axis.Companion.getService(LoginService.class);
        assertTrue(login.isFinishing());
        assertTrue(loginService.isLogin());
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.userPageVp).getVisibility());

        // Signing out again, as the settings' logout button does.
        main.findViewById(R.id.userSettingIv).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.mBtnLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        AppProcess.idleUntil(() -> !loginService.isLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.userUnloginLayout).getVisibility());
    }
}
