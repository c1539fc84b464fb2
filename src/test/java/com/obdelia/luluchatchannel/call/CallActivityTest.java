/*
 * Starts CallActivity through its companion start from a plain activity, builds it from the intent
 * that was started, and answers the call. The answer must start the store app on the game's
 * details page, with the configured channel agent as the referrer, and then finish the call
 * screen.
 */
package com.obdelia.luluchatchannel.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdelia.luluchatchannel.R;
import com.obdelia.luluchatchannel.service.ChannelOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.channel2.ChannelConfigProvider;

/** The call screen that the channel's player opens: answering it opens the store page of the video's app. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    @Test
    public void answeringOpensTheStorePageWithTheAgentAsReferrer() {
        // Any media source gets an empty media info, so the call screen's player can load without
        // a real file.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
        ChannelOption option = new ChannelOption();
        // The agent "vfly" becomes referrer=from%3Dvfly, which is from=vfly URL-encoded.
        option.setAgent("vfly");
        ChannelConfigProvider.setChannelOption(option);
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        // The cover URL, id 9, the package name, an anchor view and 1009 are passed to start as
        // they stand.
        CallActivity.Companion.start(player, "https://cdn.example/cover.jpg", 9L, "com.example.game", new View(player), 1009);
        Intent call = shadowOf(player).getNextStartedActivity();

        CallActivity activity = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        activity.findViewById(R.id.answerBtn).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent is bound to the store app's package, and its data is the details URL
        // for the package.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game&referrer=from%3Dvfly", store.getDataString());
        assertTrue(activity.isFinishing());
    }
}
