/*
 * Robolectric tests drive the effect recorder the way the gallery picker starts it. openRecorder
 * grants camera, audio and storage permissions, builds a one-step "open_camera" input, lets
 * VideoEditHelper.startEffectRecord start an intent from a bare host activity, and launches the
 * recorder from that intent. Each test clicks the record button, then waitForResult pumps the main
 * looper until the recorder is finishing, and assertSessionWithItsFile checks the result it set.
 * The count-down test also checks the state between the click and the take.
 */
package com.yy.bi.videoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.yy.bi.videoeditor.VideoEditHelper;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.record.ui.EffectRecordButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The gallery picker's camera cell (VideoEditHelper.startEffectRecord, as ResourceSelectorFragment
 * asks for a photo) opens the effect recorder; one take ends the only step and the session comes
 * back under "recode_data", with the taken file, as GallerySelectorFragment reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectRecordActivityTest {

    @Test
    public void oneTakeReturnsTheSessionWithItsFile() throws Exception {
        // A count of 0 gives the step no count-down, so the click leads straight to the take that
        // waitForResult waits on.
        EffectRecordActivity recorder = openRecorder(0);
        recorder.findViewById(R.id.effect_record_btn).performClick();
        waitForResult(recorder);

        assertSessionWithItsFile(recorder);
    }

    /**
     * A step with a count_down counts it down over the preview (CountdownFragment) before the take.
     */
    @Test
    public void countDownComesBeforeTheTake() throws Exception {
        EffectRecordActivity recorder = openRecorder(2);
        recorder.findViewById(R.id.effect_record_btn).performClick();
        // idle() runs only work that is already due, without moving the clock, so the count-down
        // can be attached while its time has not yet run.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = recorder.getFragment().getChildFragmentManager()
                .findFragmentById(R.id.effect_record_count_down);
        assertTrue(shown instanceof CountdownFragment);
        // While the count-down shows, the button must not report recording yet; the take comes
        // only after the count-down ends.
        assertFalse(((EffectRecordButton) recorder.findViewById(R.id.effect_record_btn)).getRecording());
        waitForResult(recorder);
        assertSessionWithItsFile(recorder);
    }

    private static EffectRecordActivity openRecorder(int countDown) {
        // Granted before the recorder is built, so its creation already finds every permission
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InputBean.CameraInfo camera = new InputBean.CameraInfo();
        camera.effectPath = "NORMAL_EFFECT";
        camera.outputPath = "temp.jpg";
        camera.countDown = countDown;
        InputBean cameras = new InputBean();
        cameras.type = "open_camera";
        cameras.multiCameraInfo = new ArrayList<>();
        cameras.multiCameraInfo.add(camera);
        FragmentActivity picker = Robolectric.setupActivity(FragmentActivity.class);
        // The helper starts an activity from the host; getNextStartedActivity takes that intent
        // off the host's queue so the recorder is built with exactly the extras the helper put in.
        VideoEditHelper.startEffectRecord(picker, 100, cameras, null);
        Intent started = shadowOf(picker).getNextStartedActivity();

        EffectRecordActivity recorder = Robolectric.buildActivity(EffectRecordActivity.class, started).setup().get();
        // Runs the work that setup posted to the main looper before the test clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    private static void waitForResult(EffectRecordActivity recorder) throws InterruptedException {
        // Bounded wait of at most 50 rounds: each sleeps 100 ms of real time so work off the main
        // thread can progress, then idleFor moves the main looper's clock 100 ms and runs what
        // falls due. The loop stops early once the recorder is finishing and never fails itself; a
        // timeout shows up in the asserts that follow.
        for (int i = 0; i < 50 && !recorder.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void assertSessionWithItsFile(EffectRecordActivity recorder) {
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The session comes back as a Serializable extra under the key "recode_data", spelled as
        // the code uses it.
        EffectRecordData session = (EffectRecordData) shadowOf(recorder).getResultIntent().getSerializableExtra("recode_data");
        // One step with one take gives exactly one entry, and it must name a file that exists on
        // disk.
        assertEquals(1, session.getVideoList().size());
        assertTrue(new File(session.getVideoList().get(0)).isFile());
    }
}
