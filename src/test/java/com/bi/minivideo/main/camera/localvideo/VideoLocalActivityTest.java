package com.bi.minivideo.main.camera.localvideo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.app.AppProcess;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.model.CameraModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;


/**
 * The local media picker: a video of the camera folder is listed, picked, arranged (Next) and
 * saved (the arrange step's finish), which cuts it into the picker's draft and opens the edit
 * screen on it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLocalActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void objectBoxLoads() {
        AppProcess.assumeObjectBoxLoads();
    }

    @Test
    public void aPickedVideoReachesTheEditScreen() throws Exception {
        Application app = AppProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/holiday.mp4");
        camera.getParentFile().mkdirs();
        Files.write(camera.toPath(), "frames of the holiday".getBytes("UTF-8"));
        // what the device's media extractor reads from the video
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(camera.getPath()), format, new byte[0]);

        VideoLocalActivity picker = Robolectric.buildActivity(VideoLocalActivity.class, new Intent(app, VideoLocalActivity.class)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.album_grid);
        AppProcess.idleUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumbnail).performClick();
        AppProcess.idleUntil(() -> false);
        picker.findViewById(R.id.next_click_area).performClick();
        AppProcess.idleUntil(() -> picker.findViewById(R.id.clip_finish) != null);
        picker.findViewById(R.id.clip_finish).performClick();
        Intent[] editor = new Intent[1];
        AppProcess.idleUntil(() -> (editor[0] = shadowOf(picker).getNextStartedActivity()) != null);

        assertNotNull(editor[0]);
        assertEquals(EditActivity.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(1, editor[0].getIntExtra("KEY_DATA_VIDEO_FROM", 0));
        String joined = new VideoDraftModel().getRecord(CameraModel.getInstance().getDraftId()).src;
        assertTrue(new File(joined).length() > 0);
        picker.finish();
        AppProcess.idleUntil(() -> false);
    }
}
