package com.ai.fly.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ai.fly.login.LoginActivity;
import com.ai.fly.user.R;
import com.ai.fly.user.UserService;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * The user's own page ("me") opened through UserService while nobody is signed in shows the
 * login prompt instead of the records, and the prompt opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomepageActivityTest {

    @Test
    public void signedOutOwnPageLeadsToLogin() {
        Application app = AppProcess.start();
        // What VFlyApplication does as it starts.
        BasicConfig.getInstance().setAppContext(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(UserService.class).gotoUserHomepage(home, 0L);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), intent.getComponent().getClassName());

        UserHomepageActivity page = Robolectric.buildActivity(UserHomepageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.userUnloginLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.userPageVp).getVisibility());
        page.findViewById(R.id.mEmptyBtnLogin).performClick();

        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals(View.VISIBLE, loginPage.get().findViewById(R.id.mBtnGoogleLayout).getVisibility());
        // The user closes it, and the system destroys it (it stops listening for sign-in results).
        loginPage.get().findViewById(R.id.mBtnCloseIv).performClick();
        loginPage.pause().stop().destroy();
    }
}
