package com.obdelia.luluchatchannel.videolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdelia.luluchatchannel.R;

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

/** A channel opened from the video tab lists the videos its server sends. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void channelListShowsTheServersVideos() throws Exception {
        // what the Application sets up at start (the manifest does not name VFlyApplication yet)
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelOptionFactory.INSTANCE.openChannelWithTitle(host, 7L, "Funny");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());

        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // the stand-in answers on OkHttp's thread; the client hands the answer to the main thread
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the stand-in's first page of the feed holds six videos
        assertEquals(6, adapter.getData().size());
    }
}
