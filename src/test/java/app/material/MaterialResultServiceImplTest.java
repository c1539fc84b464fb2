package app.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.app.AppProcess;
import com.bi.basesdk.localresult.IMaterialResultService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;

/**
 * A video made in the local editor goes to the result screen (EditActivity asks the
 * IMaterialResultService for it), which gets the video's path; the way back from it is the main
 * screen, opened first through its route /main/main.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialResultServiceImplTest {

    @Test
    public void editedVideoOpensTheResultScreen() {
        AppProcess.start();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(IMaterialResultService.class)
                .launchLocalVideoResult(editor, "/sdcard/edit/result.mp4", null, "edit");
        // getNextStartedActivity hands out the most recent start first.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/edit/result.mp4", intent.getStringExtra("ext_video_path"));
        Intent main = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
