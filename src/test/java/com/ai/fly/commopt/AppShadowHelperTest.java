package com.ai.fly.commopt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.base.service.CommonService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * The server pop-up: the main screen sets up CommOptExtService and the start-up step asks it to
 * check; the pop-up the server has for this device shows as the image dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShadowHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void showsTheServersPopUp() throws Exception {
        AppProcess.start();
        CommonService common = Axis.Companion.getService(CommonService.class);
        // The server shows a pop-up a limited number of times per device: this run is a new device.
        common.setDebugDeviceId("pop-up-" + UUID.randomUUID());
        try {
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CommOptExtService commOpt = Axis.Companion.getService(CommOptExtService.class);
            commOpt.init(main);
            commOpt.checkAppShadowShow();
            AppShadowHelper helper = ((CommOptExtServiceImpl) commOpt).appShadowHelper;
            AppProcess.idleUntil(() -> helper.shadowDialog != null);
            assertNotNull(helper.shadowDialog);
            assertTrue(helper.shadowDialog.getDialog().isShowing());
        } finally {
            common.setDebugDeviceId(null);
        }
    }
}
