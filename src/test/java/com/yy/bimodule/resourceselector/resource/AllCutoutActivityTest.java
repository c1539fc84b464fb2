/*
 * Tests open the cutout grid over a temporary folder whose path is passed under
 * "extra_cache_image_dir". Before each, the app-context holders get the Robolectric application.
 * Each test polls until the adapter lists the files and forces a layout so rows exist. One checks
 * that the thumbnail gets a Glide request; the other removes an item and taps a row before any
 * relayout, then checks the picked file.
 */
package com.yy.bimodule.resourceselector.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.mobile.config.BasicConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import tv.athena.util.RuntimeInfo;

@RunWith(RobolectricTestRunner.class)
public class AllCutoutActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cachedCutoutShowsWithItsThumbnailLoadingThroughTheImageService() throws Exception {
        // What the application's start sets up (it is not in the build yet).
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        // Both holders get the same application that RuntimeContext.init received.
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        File dir = folder.newFolder("cutouts");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            // Only the first four bytes of a PNG signature, so the file exists with a .png name
            // but is not a full image; the test needs just the file listed and a load started.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        Intent intent = new Intent().putExtra("extra_cache_image_dir", dir.getPath());
        AllCutoutActivity activity = Robolectric.buildActivity(AllCutoutActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills asynchronously: up to 50 rounds of a 100 ms sleep plus a main-looper
        // idle, stopping as soon as one item shows.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Under Robolectric the RecyclerView creates no child views until it is measured and laid
        // out, so an exact 1080x1920 pass makes getChildAt(0) exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnail_img);
        // A non-null tag under Glide's custom view target key shows that a Glide load was started
        // into the thumbnail, whether or not the bytes decode.
        assertNotNull(thumbnail.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void tapAfterARemoveBeforeRebindReportsTheTappedCutout() throws Exception {
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        File dir = folder.newFolder("cutouts");
        for (String name : new String[] {"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        AllCutoutActivity activity = Robolectric.buildActivity(AllCutoutActivity.class,
                new Intent().putExtra("extra_cache_image_dir", dir.getPath())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Same bounded poll, but waiting until both files are listed.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The second file's path is captured while it still sits at index 1.
        String second = activity.adapter.getItem(1).path;

        // the first item leaves the grid; the second is tapped before the list lays out again
        activity.adapter.remove(0);
        // Child 1 still shows the second file, which is now at index 0 of the one-item adapter;
        // the result must name that file, and there is no longer any item at index 1.
        list.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        // The pick comes back as a list of LocalResource under "select_result".
        ArrayList<?> picked = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("select_result");
        assertEquals(second, ((LocalResource) picked.get(0)).path);
    }
}
