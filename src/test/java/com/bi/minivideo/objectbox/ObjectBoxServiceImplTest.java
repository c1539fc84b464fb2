package com.bi.minivideo.objectbox;

import static org.junit.Assert.assertEquals;

import com.ai.fly.login.LoginService;
import com.app.AppProcess;
import com.bi.minivideo.draft.DraftData;
import com.bi.minivideo.draft.DraftModel;
import com.bi.minivideo.draft.VideoDraftModel;
import com.dralavo.overseaaccount.AccountManager2;
import com.dralavo.overseaaccount.entity.AccountLoginResult;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

/**
 * The draft store keeps each user's drafts apart: one store for the signed-out user and one per
 * signed-in uid, switched as the app's login signs in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectBoxServiceImplTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void objectBoxLoads() {
        AppProcess.assumeObjectBoxLoads();
    }

    @Test
    public void draftsMadeWhileSignedInAreTheUsersAlone() throws Exception {
        AppProcess.start();
        LoginService login = Axis.Companion.getService(LoginService.class);
        VideoDraftModel drafts = new VideoDraftModel();
        // the signed-out user's drafts from before (the JVM keeps the store of an earlier test's process)
        List<String> guests = names();
        drafts.updateRecordInfo(drafts.createDraft(), "guest's clip", "", 0, 2);
        guests.add("guest's clip");

        // signed in as the login screen does once Google has answered with an account
        AccountLoginResult account = new AccountLoginResult();
        account.setLoginType(6);
        account.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
        account.setUserId("g-drafts");
        account.setToken("id-token");
        AccountManager2.notifyLoginResult(AccountManager2.getInstance(), account);
        login.login(2, "Ann", "", null).subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(() -> login.isLogin() && names().isEmpty());
        drafts.updateRecordInfo(drafts.createDraft(), "Ann's clip", "", 0, 2);
        assertEquals(List.of("Ann's clip"), names());

        login.logout().subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(() -> !login.isLogin() && !names().contains("Ann's clip"));
        assertEquals(guests, names());
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (DraftData draft : new DraftModel().getDrafts()) names.add(draft.videoName);
        return names;
    }
}
