package com.ai.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.biz.widget.PrivacyDialog;
import com.ai.fly.utils.link.LinkServiceImpl;
import com.dralavo.commonutil.util.SharedPrefs;

import com.app.AppProcess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher on a first run: it asks for the privacy consent (the link service's answer from the
 * servers' stand-in decides that the agreement is shown); agreeing records the consent and goes on
 * to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void startProcess() {
        // Each test begins from new process state, since the JVM and its singletons carry over
        // between tests.
        AppProcess.start();
    }

    @Test
    public void firstRunAsksForPrivacyConsentThenOpensMainScreen() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        Dialog dialog = null;
        // The dialog waits on a background answer. Each of up to 100 rounds gives it 50 ms of real
        // time plus 50 ms of looper time, about 5 s at most, and the loop stops as soon as a
        // PrivacyDialog is the latest dialog.
        for (int i = 0; i < 100 && !(dialog instanceof PrivacyDialog); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        // No activity may start before consent is given.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.positiveTv).performClick();
        // Five seconds of looper time lets any delayed hand-off to the main screen run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(SharedPrefs.getBoolean(R.string.pre_key_has_check_privacy, false));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentThenARotationOpensTheMainScreenOnce() throws Exception {
        // The controller is kept, not just the activity, because recreate is called on it below.
        ActivityController<StartActivity> screen = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();

        Dialog dialog = null;
        for (int i = 0; i < 100 && !(dialog instanceof PrivacyDialog); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof PrivacyDialog);
        dialog.findViewById(R.id.positiveTv).performClick();
        // the screen turns before the splash has moved on: the old instance is destroyed, a new one takes over
        screen.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        int mainStarts = 0;
        // Every recorded start is drained and only those for MainActivity are counted, so a
        // duplicate start shows as a count of 2.
        for (Intent next; (next = Shadows.shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) mainStarts++;
        }
        assertEquals(1, mainStarts);
    }

    @Test
    public void firstRunWhoseLinkAnswerComesAfterTheSplashTimeoutStillAsksForPrivacyConsent() throws Exception {
        // a new process has no link answer yet, and the network holds this one past the splash's timeout
        LinkServiceImpl.GetLinkManager.Companion.getInstance().setLinkLiveData(new MutableLiveData<>());
        Queue<Runnable> network = new ConcurrentLinkedQueue<>();
        // Work sent to the io scheduler is queued here instead of run, which holds the network
        // calls.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(network::add));
        try {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The handler is reset before replaying, so the held calls and anything they schedule
            // run on the real io scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null);
            for (Runnable call; (call = network.poll()) != null; ) Schedulers.io().scheduleDirect(call);

            AppProcess.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
            assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
            assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
        } finally {
            // Resetting again in finally keeps a failing run from leaving the io scheduler
            // captured for later tests.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
