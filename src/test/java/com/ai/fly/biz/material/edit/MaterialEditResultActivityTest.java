/*
 * Runs MaterialEditResultActivity on a small video file in the cache, captures what its save
 * writes to the first gallery video uri, and then taps the Other share entry. The media store uri
 * cache in MediaStoreUtils is cleared by reflection first, so the save inserts a new row. The test
 * checks that the share's send intent carries the same uri and that the captured bytes equal the
 * file.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.ai.fly.utils.MediaStoreUtils;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;
import com.facebook.internal.FacebookInitProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The result screen the editor opens after Make: it saves the video to the gallery, and "Other" shares the saved one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class MaterialEditResultActivityTest {

    /**
     * Runs once before the class's test, so the server is up before the app process starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void madeVideoIsSavedToTheGalleryAndSharedFromThere() throws Exception {
        Application app = AppProcess.start();
        // a new process has put no file into the gallery yet (the JVM keeps, by file name, the gallery uris of an
        // earlier test's process, whose media store is gone)
        Field inserted = MediaStoreUtils.class.getDeclaredField("uriCache");
        // uriCache is a private static map: setAccessible allows the read, and get(null) reads the
        // static field.
        inserted.setAccessible(true);
        ((Map<?, ?>) inserted.get(null)).clear();
        // the Facebook SDK's own provider (declared in the manifest; a device creates it as the process starts)
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ai.fly.FacebookInitProvider");
        // In a fresh media store the first video row gets id 1, so this is the uri the test
        // expects the save and the share to use.
        Uri firstVideo = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes written to that uri are captured in memory, so the test can wait for the save and
        // compare the bytes afterwards.
        shadowOf(app.getContentResolver()).registerOutputStream(firstVideo, written);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        File video = new File(app.getCacheDir(), "made.mp4");
        // A short non-empty file is enough; its bytes are compared unchanged at the end.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MaterialItem template = new MaterialItem();
        template.biId = "vf001";
        template.biName = "Happy Birthday";
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The call only issues the result screen's intent from the editor activity; the intent is
        // read back below and built into the real screen.
        MaterialEditResultActivity.startVideoResult(editor, template, video.getPath(), null, null, null, 1);

        Activity result = Robolectric.buildActivity(MaterialEditResultActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        // Waits until the save has written at least one byte to the gallery uri.
        AppProcess.idleUntil(() -> written.size() > 0);

        RecyclerView shares = result.findViewById(R.id.share_recycler);
        List<String> names = ((MaterialEditResultShareAdapter) shares.getAdapter()).getData();
        // The entry's index in the adapter data is also its adapter position, used to scroll it
        // into view and find its holder.
        int other = names.indexOf("Other");
        shares.scrollToPosition(other);
        AppProcess.idleUntil(() -> shares.findViewHolderForAdapterPosition(other) != null);
        shares.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.shareFl).performClick();
        // The screen starts a chooser, and the send intent itself rides in its EXTRA_INTENT.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri must be the gallery uri the save wrote to, not the cache file.
        assertEquals(firstVideo, shared);
        assertArrayEquals(Files.readAllBytes(video.toPath()), written.toByteArray());
    }
}
