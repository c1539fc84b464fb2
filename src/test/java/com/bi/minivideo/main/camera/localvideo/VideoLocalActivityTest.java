package com.bi.minivideo.main.camera.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.utils.DensityUtil;
import com.app.AppProcess;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.RecordPrivate;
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
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;


/**
 * The local media picker: videos of the camera folder (or three photos) are listed, picked, arranged
 * (Next), one of them trimmed, and saved (the arrange step's finish), which cuts and joins them into
 * the picker's draft and opens the edit screen on it.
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
        VideoLocalActivity picker = arrange(3, 2);
        picker.findViewById(R.id.clip_finish).performClick();

        RecordPrivate draft = draftOpenedBy(picker);
        assertEquals(5000, MediaFiles.mp4Info(draft.src)[0]);
        picker.finish();
        AppProcess.idleUntil(() -> false);
    }

    @Test
    public void aTrimmedClipGoesIntoTheDraftAsTrimmed() throws Exception {
        VideoLocalActivity picker = arrange(8);
        // the clip's trim: its frames are taken (ICameraCore), the right handle is dragged to the middle, Done
        picker.findViewById(R.id.video_clip).performClick();
        AppProcess.idleUntil(() -> false);
        assertTrue("the trim strip's frames", Files.walk(new File(VideoInfo.getRecordSnapshotDir()).toPath())
                .anyMatch(path -> path.toString().endsWith(".jpg")));
        View panel = picker.findViewById(R.id.clip_panel), selector = panel.findViewById(R.id.clip_selector);
        int edge = DensityUtil.dp2px(picker, 18), handle = DensityUtil.dp2px(picker, 13);
        float from = edge + selector.getRight() - handle, to = edge + (selector.getLeft() + selector.getRight()) / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1] == 0 ? from : to, panel.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame between touches
        }
        picker.findViewById(R.id.done).performClick();
        AppProcess.idleUntil(() -> false);
        picker.findViewById(R.id.clip_finish).performClick();

        RecordPrivate draft = draftOpenedBy(picker);
        assertTrue("about half of the 8 s clip: " + draft.mCaptureDuration, draft.mCaptureDuration > 2000 && draft.mCaptureDuration < 6000);
        assertEquals(draft.mCaptureDuration, MediaFiles.mp4Info(draft.src)[0]);
        picker.finish();
        AppProcess.idleUntil(() -> false);
    }

    @Test
    public void threePhotosReachTheEditScreenAsOneVideo() throws Exception {
        Application app = device();
        for (int i = 0; i < 3; i++) {
            // a picture on the device, as its media scanner enters it
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.Images.Media.WIDTH, 72);
            values.put(MediaStore.Images.Media.HEIGHT, 128);
            values.put(MediaStore.Images.Media.SIZE, 2000);
            Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = app.getContentResolver().openOutputStream(picture)) {
                Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        VideoLocalActivity picker = Robolectric.buildActivity(VideoLocalActivity.class, new Intent(app, VideoLocalActivity.class)).setup().get();
        Fragment photos = picker.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof PhotoLocalFragment).findFirst().get();
        pickAndGoOn(picker, photos.requireView().findViewById(R.id.album_grid), 3);
        picker.findViewById(R.id.clip_finish).performClick();

        RecordPrivate draft = draftOpenedBy(picker);
        assertEquals("each photo a 3 s clip", 9000, MediaFiles.mp4Info(draft.src)[0]);
        picker.finish();
        AppProcess.idleUntil(() -> false);
    }

    @Test
    public void eachPickedVideoShowsOnceInThePickedStrip() throws Exception {
        VideoLocalActivity picker = listed(3, 2);
        pick(picker.findViewById(R.id.album_grid), 2);
        RecyclerView strip = picker.findViewById(R.id.local_selected_recyclerview);
        assertEquals(2, strip.getAdapter().getItemCount());
        picker.finish();
        AppProcess.idleUntil(() -> false);
    }

    /** The picker on videos of the camera folder of these lengths, each picked, then Next: the arrange step. */
    private static VideoLocalActivity arrange(int... seconds) throws Exception {
        VideoLocalActivity picker = listed(seconds);
        return pickAndGoOn(picker, picker.findViewById(R.id.album_grid), seconds.length);
    }

    /** The picker on videos of the camera folder of these lengths, listed. */
    private static VideoLocalActivity listed(int... seconds) throws Exception {
        Application app = device();
        for (int length : seconds) {
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/clip" + length + ".mp4");
            MediaFiles.writeMp4(camera.getPath(), length * 1000, 720, 1280);
            // what the device's media extractor reads from the video
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
            format.setLong(MediaFormat.KEY_DURATION, length * 1_000_000L);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(camera.getPath()), format, new byte[0]);
        }
        return Robolectric.buildActivity(VideoLocalActivity.class, new Intent(app, VideoLocalActivity.class)).setup().get();
    }

    /** The app's process on a device with the media permissions granted and room on its storage. */
    private static Application device() {
        Application app = AppProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        return app;
    }

    /** Taps the first count items of a tab's grid once they are listed, then Next: the arrange step. */
    private static VideoLocalActivity pickAndGoOn(VideoLocalActivity picker, RecyclerView grid, int count) throws Exception {
        pick(grid, count);
        picker.findViewById(R.id.next_click_area).performClick();
        AppProcess.idleUntil(() -> picker.findViewById(R.id.clip_finish) != null && picker.findViewById(R.id.video_clip) != null);
        return picker;
    }

    /** Taps the first count items of a tab's grid once they are listed. */
    private static void pick(RecyclerView grid, int count) throws Exception {
        AppProcess.idleUntil(() -> grid.getAdapter().getItemCount() >= count && grid.findViewHolderForAdapterPosition(count - 1) != null);
        for (int i = 0; i < count; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.video_thumbnail).performClick();
            AppProcess.idleUntil(() -> false);
        }
    }

    /** The edit screen that the picker's save opens (from=1), and the record of the draft it opens on. */
    private static RecordPrivate draftOpenedBy(VideoLocalActivity picker) throws Exception {
        Intent[] editor = new Intent[1];
        AppProcess.idleUntil(() -> (editor[0] = shadowOf(picker).getNextStartedActivity()) != null);
        assertNotNull(editor[0]);
        assertEquals(EditActivity.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(1, editor[0].getIntExtra("KEY_DATA_VIDEO_FROM", 0));
        return new VideoDraftModel().getRecord(CameraModel.getInstance().getDraftId());
    }
}
