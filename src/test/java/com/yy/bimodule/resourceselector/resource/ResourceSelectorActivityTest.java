/*
 * Tests start the selector from a bare editor through the builder (type 1, multi-select up to 3,
 * request code 42), capture the intent it starts and build ResourceSelectorActivity from it. setUp
 * gives the app-context holders the Robolectric application before each test. The tests check that
 * the gallery fragment is shown when permissions are granted, that the screen asks and then closes
 * without them, and that the local tab's loader is still there after a pause-to-resume cycle.
 */
package com.yy.bimodule.resourceselector.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.athena.util.RuntimeInfo;

/**
 * The gallery picker as the editors open it (ResourceSelector.newBuilder(...).start()
 * through the ResourceSelectorService that Axis hands out): with storage allowed it shows the
 * gallery; without it the screen asks, and closes when the user refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSelectorActivityTest {

    /**
     * Covers both the READ_MEDIA_* permissions and the older storage ones, so the grant holds
     * whichever set the activity checks on the simulated SDK level.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // as the Application does at start
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    private Intent openFromEditor() {
        FragmentActivity editor = Robolectric.setupActivity(FragmentActivity.class);
        ResourceSelector.newBuilder(editor)
                .setType(1)
                .setMultiSelect(true)
                .setMaxNumber(3)
                .setRequestCode(42)
                .start();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResourceSelectorActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void withStorageAllowedTheGalleryShows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);

        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, openFromEditor()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // "fragment_tag" is the tag the gallery fragment is added under.
        Fragment gallery = selector.getSupportFragmentManager().findFragmentByTag("fragment_tag");
        assertTrue(gallery instanceof GallerySelectorFragment);
        assertTrue(gallery.isAdded());
        assertFalse(selector.isFinishing());
    }

    @Test
    public void withStorageRefusedTheSelectorAsksThenCloses() {
        // Nothing is granted here, so the screen must request permissions instead of showing the
        // gallery.
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, openFromEditor()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The builder's request code reaches the activity through the intent.
        assertEquals(42, selector.requestCode);
        assertTrue(shadowOf(selector).getLastRequestedPermission().requestedPermissions.length > 0);

        // the user refuses every permission asked for, then cancels the settings dialog
        String[] asked = shadowOf(selector).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        // -1 is PackageManager.PERMISSION_DENIED; the callback is called directly because
        // Robolectric never answers a permission request by itself.
        java.util.Arrays.fill(refused, -1);
        selector.onRequestPermissionsResult(1202, asked, refused);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // After the refusal a dialog offers the settings; its negative button is the cancel that
        // should close the selector.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(selector.isFinishing());
        // The refused path never adds the gallery fragment.
        assertTrue(selector.getSupportFragmentManager().findFragmentByTag("fragment_tag") == null);
    }

    @Test
    public void comingBackToTheGalleryKeepsTheLocalListLoading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        ActivityController<ResourceSelectorActivity> controller = Robolectric.buildActivity(ResourceSelectorActivity.class, openFromEditor()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment gallery = controller.get().getSupportFragmentManager().findFragmentByTag("fragment_tag");
        // The local tab is a child of the gallery, tagged "tab_local"; it is held from before the
        // user leaves.
        ResourceSelectorFragment local = (ResourceSelectorFragment) gallery.getChildFragmentManager().findFragmentByTag("tab_local");

        // the user leaves the picker (camera, settings) and comes back to it
        controller.pause().stop().restart().start().resume();
        // Runs the work posted by the lifecycle steps before the loader is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Loader id 1 must still be registered in the tab's LoaderManager after the return; the
        // check reads the fields presenter.loader.loaderManager directly.
        assertTrue(local.presenter.loader.loaderManager.getLoader(1) != null);
    }
}
