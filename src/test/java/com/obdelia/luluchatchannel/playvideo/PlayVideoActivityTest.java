/*
 * Opens a channel video by id through ChannelOptionFactory from a plain activity, after setting up
 * the app context that the Application would set. It checks that PlayVideoActivity was started.
 * The test then builds that screen from the intent and waits until its list adapter holds data
 * fetched from the local server. The first item's id must be the id asked for.
 */
package com.obdelia.luluchatchannel.playvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdelia.luluchatchannel.R;
import com.obdelia.luluchatchannel.module.bean.VideoItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.video.ChannelOptionFactory;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.config.BasicConfig;
import tv.athena.util.RuntimeInfo;

/** A channel video opened by its id (a pushed or shared link) is fetched and shown in the player list. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; the video's details are fetched from it.
        server.StandInServer.start();
    }

    @Test
    public void videoOpenedByIdIsShown() throws Exception {
        // what the Application sets up at start (the manifest does not name VFlyApplication yet)
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for the video with id 3.
        ChannelOptionFactory.INSTANCE.openChannelById(host, 3L);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());

        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.videoRv);
        // Cast to the adapter type so its data list can be read.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // At most 100 rounds of 100 ms, about 10 s. Each round sleeps before idling the main
        // looper, so an answer from a network thread has time to be posted first.
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first listed video must be the one opened, id 3.
        assertEquals(3L, ((VideoItem) adapter.getData().get(0)).getId());
    }
}
