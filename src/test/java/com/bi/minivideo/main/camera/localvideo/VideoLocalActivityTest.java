package com.bi.minivideo.main.camera.localvideo;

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
import com.zalsaza.api.process.MediaFiles;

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


/**
 * The local media picker: two videos of the camera folder are listed, picked, arranged (Next) and
 * saved (the arrange step's finish), which cuts and joins them into the picker's draft and opens
 * the edit screen on it.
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
    public void pickedVideosReachTheEditScreenJoined() throws Exception {
        Application app = AppProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // two videos of the camera folder (3 s and 2 s), and what the device's media extractor reads from them
        for (int seconds = 3; seconds >= 2; seconds--) {
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/clip" + seconds + ".mp4");
            MediaFiles.writeMp4(camera.getPath(), seconds * 1000, 720, 1280);
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
            format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(camera.getPath()), format, new byte[0]);
        }

        VideoLocalActivity picker = Robolectric.buildActivity(VideoLocalActivity.class, new Intent(app, VideoLocalActivity.class)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.album_grid);
        AppProcess.idleUntil(() -> grid.getAdapter().getItemCount() > 1 && grid.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.video_thumbnail).performClick();
            AppProcess.idleUntil(() -> false);
        }
        picker.findViewById(R.id.next_click_area).performClick();
        AppProcess.idleUntil(() -> picker.findViewById(R.id.clip_finish) != null);
        picker.findViewById(R.id.clip_finish).performClick();
        Intent[] editor = new Intent[1];
        AppProcess.idleUntil(() -> (editor[0] = shadowOf(picker).getNextStartedActivity()) != null);

        assertNotNull(editor[0]);
        assertEquals(EditActivity.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(1, editor[0].getIntExtra("KEY_DATA_VIDEO_FROM", 0));
        String joined = new VideoDraftModel().getRecord(CameraModel.getInstance().getDraftId()).src;
        assertEquals(5000, MediaFiles.mp4Info(joined)[0]);
        picker.finish();
        AppProcess.idleUntil(() -> false);
    }
}
