package com.ai.fly.user.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.wup.VF.Notification;
import com.ai.fly.user.R;
import com.ai.fly.user.message.adapter.MessageAdapter;
import com.app.AppProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages screen (route /user/message, as a push or link opens it) lists the notices the
 * server has for the user; signed out, those sent to everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void listsTheServersNotices() throws Exception {
        Application app = AppProcess.start();
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class)).setup().get();
        RecyclerView list = page.findViewById(R.id.mRv);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        AppProcess.idleUntil(() -> !adapter.getData().isEmpty());
        Notification notice = adapter.getData().get(0);
        assertEquals("Welcome! Make your first video from a template.", notice.sMessage);
    }
}
