/*
 * Exercises the user homepage with the app started through AppProcess and its services looked up
 * through Axis. The page is opened the way other code opens it: a service call on a bare launching
 * Activity, after which the recorded intent is built into the real activity. The first test stays
 * signed out and follows the login prompt to the login screen and back out. The second test signs
 * in through the Google result path, posts a record as that user, and opens user 1000's page. It
 * logs out in a finally block, so the signed-in state ends with the test even when an assertion
 * fails.
 */
package com.ai.fly.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.wup.VF.MaterRecordWrap;
import com.ai.fly.login.LoginActivity;
import com.ai.fly.login.LoginService;
import com.ai.fly.user.R;
import com.ai.fly.user.UserService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.yy.mobile.config.BasicConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * The user's own page ("me") opened through UserService while nobody is signed in shows the
 * login prompt instead of the records, and the prompt opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomepageActivityTest {

    /**
     * JUnit runs this once before any test in the class, so both tests share one running server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void signedOutOwnPageLeadsToLogin() {
        Application app = AppProcess.start();
        // What VFlyApplication does as it starts.
        BasicConfig.getInstance().setAppContext(app);
        // A bare Activity is used only as the caller; its shadow records the intents it starts, so
        // the service's navigation can be checked without launching anything.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(UserService.class).gotoUserHomepage(home, 0L);
        // The service only starts the intent; the test reads it back here and builds the target
        // activity from it at the next step.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), intent.getComponent().getClassName());

        UserHomepageActivity page = Robolectric.buildActivity(UserHomepageActivity.class, intent).setup().get();
        // Work posted to the main looper during setup, such as the sign-in state check, has to run
        // before the visibility checks below can pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.userUnloginLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.userPageVp).getVisibility());
        // Clicking the empty-state login button is expected to start LoginActivity from the
        // homepage itself, so the next started intent is read from page rather than home.
        page.findViewById(R.id.mEmptyBtnLogin).performClick();

        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals(View.VISIBLE, loginPage.get().findViewById(R.id.mBtnGoogleLayout).getVisibility());
        // The user closes it, and the system destroys it (it stops listening for sign-in results).
        loginPage.get().findViewById(R.id.mBtnCloseIv).performClick();
        loginPage.pause().stop().destroy();
    }

    @Test
    public void anotherUsersPageListsNoneOfTheSignedInUsersRecords() throws Exception {
        Application app = AppProcess.start();
        BasicConfig.getInstance().setAppContext(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        // Starts the login screen from home. The intent it records is built into the LoginActivity
        // used below.
        loginService.gotoLogin(home, "test");
        ActivityController<LoginActivity> loginPage =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        loginPage.get().findViewById(R.id.mBtnGoogleLayout).performClick();
        // The Google button starts an activity for result. The captured request intent is needed
        // so the reply can be delivered against it.
        ShadowActivity.IntentForResult google = shadowOf(loginPage.get()).getNextStartedActivityForResult();
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-7070\",\"tokenId\":\"id-token\","
                + "\"displayName\":\"Mia L\",\"photoUrl\":\"\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"g-7070\",\"grantedScopes\":[]}");
        // The reply carries the account under the "googleSignInAccount" extra, as a successful
        // Google sign-in would.
        shadowOf(loginPage.get()).receiveResult(google.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // Sign-in completes asynchronously after the result arrives, so the test polls until the
        // service reports it.
        AppProcess.idleUntil(loginService::isLogin);
        loginPage.pause().stop().destroy();
        // The finally block logs out even if an assertion fails, so the signed-in session does not
        // leak into other tests.
        try {
            MaterRecordWrap made = new MaterRecordWrap();
            made.sMatId = "vf003";
            // The record is posted as the signed-in user. Code 0 is the success reply, and
            // blockingFirst waits for the server's answer before going on.
            assertEquals(0, loginService.postMaterialRecord(Collections.singletonList(made)).blockingFirst().code);

            // the page of user 1000, a moment's author
            Axis.Companion.getService(UserService.class).gotoUserHomepage(home, 1000L);
            UserHomepageActivity page = Robolectric.buildActivity(UserHomepageActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // The records list may not exist right after setup, so the test waits until it is in
            // the view tree before reading its adapter.
            AppProcess.idleUntil(() -> page.findViewById(R.id.mRv) != null);
            RecyclerView records = page.findViewById(R.id.mRv);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) records.getAdapter();
            AppProcess.idleUntil(() -> !adapter.getData().isEmpty());
            assertTrue("the signed-in user's records are listed as user 1000's", adapter.getData().isEmpty());
        } finally {
            // Logout is awaited with blockingFirst, then the main looper is drained so callbacks
            // from the logout also run before the next test.
            loginService.logout().blockingFirst();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
