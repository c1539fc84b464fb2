package com.midaza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.login.LoginActivity;
import com.ai.fly.login.LoginService;
import com.app.AppProcess;
import com.dralavo.overseaaccount.AccountManager2;
import com.dralavo.overseaaccount.entity.AccountLoginResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvirex.vfly.PushService;
import com.yy.pushsvc.YYPushManager;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.receiver.NetworkChangeReceiver;
import com.yy.pushsvc.services.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.thirdparty.PushFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import tv.athena.core.axis.Axis;

/**
 * The start's push set-up (VFlyApplication.initPush through Axis's PushService) starts the YY push
 * SDK: a token that FCM hands over afterwards becomes the app's push token and is reported to the
 * push server, the push server gives the device its token id, and signing in binds the account to it.
 */
@RunWith(RobolectricTestRunner.class)
public class VFlyPushServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void initPushStartsTheSdkAndSigningInBindsTheAccountToThePushToken() throws Exception {
        Application app = AppProcess.start();
        // VFlyApplication.onCreate has run initPush; the SDK keeps the first Application of the JVM
        assertNotNull(YYPushManager.getInstance().getContext());
        assertNotNull(YYPushCallBackManager.getInstance().getPushTokenCallBack());

        PushService pushService = Axis.Companion.getService(PushService.class);
        PushFirebaseMessagingService fcm = Robolectric.setupService(PushFirebaseMessagingService.class);
        fcm.onNewToken("fcm-token-1");
        AppProcess.idleUntil(() -> pushService.getToken() != null && device("thirdToken128", "fcm-token-1") != null);
        assertEquals("fcm-token-1", pushService.getToken());
        assertNotNull(device("thirdToken128", "fcm-token-1"));

        // The push server's token id, asked for at the start and again on a network change while missing
        // (a start's login that ran before the stand-in may still be between its tries, up to 7 s apart)
        for (int i = 0; i < 6 && TokenStore.getInstance().getTokenID().isEmpty(); i++) {
            NetworkChangeReceiver.getInstance().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppProcess.idleUntil(() -> !TokenStore.getInstance().getTokenID().isEmpty());
        }
        String tokenId = TokenStore.getInstance().getTokenID();
        assertNotNull(device("tokenID", tokenId));

        // Signing in on the login screen, with the main screen below it
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        AccountLoginResult account = new AccountLoginResult();
        account.setLoginType(6);
        account.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
        account.setUserId("g-push");
        account.setToken("id-token");
        account.setNickname("Ravi");
        AccountManager2.notifyLoginResult(AccountManager2.getInstance(), account);
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        // (a bind that an earlier sign-in started before the push token existed may still be between its tries,
        // up to 7 s apart; the SDK binds this account once that bind ends)
        BooleanSupplier bound = () -> loginService.isLogin() && device("account", String.valueOf(loginService.getUid())) != null;
        for (int i = 0; i < 4 && !bound.getAsBoolean(); i++) {
            AppProcess.idleUntil(bound);
        }

        assertEquals(tokenId, device("account", String.valueOf(loginService.getUid())).get("tokenID").getAsString());
        loginScreen.pause().stop().destroy();
        loginService.logout().subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(() -> !loginService.isLogin());
        mainScreen.pause().stop().destroy();
    }

    @Test
    public void aJiGuangTokenIsReportedToThePushServer() throws Exception {
        AppProcess.start();
        // a channel that has no report events
        YYPushDeviceInfoHttp.getInstance().addToken("JiGuang", "jiguang-token-1");
        AppProcess.idleUntil(() -> device("thirdToken0", "jiguang-token-1") != null);

        assertNotNull(device("thirdToken0", "jiguang-token-1"));
    }

    /** The push server's record of a device whose field holds the value, or null. */
    private static JsonObject device(String field, String value) {
        for (JsonElement each : server.StandInServer.kept("push_devices")) {
            JsonElement held = each.getAsJsonObject().get(field);
            if (held != null && held.getAsString().equals(value)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }
}
