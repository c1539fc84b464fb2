package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.ai.fly.VFlyApplication;
import com.ai.fly.biz.main.MainActivity;
import com.app.AppProcess;
import com.yy.bi.videoeditor.ui.InputStringActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Text shared from another app to "Make a Video" (MainActivity's MakeAVideoAliasActivity) opens the template editor on
 * the text template, with the shared text for its text slot: the editor loads the template from the server and opens
 * the slot's text input on the shared text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class SystemSendToHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void textSharedToMakeAVideoOpensTheEditorWithIt() throws Exception {
        AppProcess.start();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Happy Diwali, Ann")
                .setComponent(new ComponentName("com.ai.fly", "com.ai.fly.MakeAVideoAliasActivity"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        Intent[] editor = new Intent[1];
        AppProcess.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MaterialEditActivity.class.getName().equals(next.getComponent().getClassName())) editor[0] = next;
            return editor[0] != null;
        });

        assertNotNull("the editor did not open", editor[0]);
        SystemSendToHelper.SendToParams params = (SystemSendToHelper.SendToParams) editor[0].getSerializableExtra("key_send_to_params");
        assertEquals("SDK_0113SL_VIDEO", params.materialId);
        assertEquals(SystemSendToHelper.SendToParams.TYPE_TEXT, params.type);
        assertEquals("Happy Diwali, Ann", params.data);

        MaterialEditActivity page = Robolectric.buildActivity(MaterialEditActivity.class, editor[0]).setup().get();
        Intent[] typing = new Intent[1];
        AppProcess.idleUntil(() -> {
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && InputStringActivity.class.getName().equals(next.getComponent().getClassName())) typing[0] = next;
            return typing[0] != null;
        });
        assertNotNull("the editor did not open the text slot", typing[0]);
        assertEquals("Happy Diwali, Ann", typing[0].getStringExtra("CONTENT"));
    }
}
