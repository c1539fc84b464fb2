/*
 * Checks that the IMediaPicker Axis provides opens the resource selector for a single photo and
 * turns the selector's answer into a URI. Three runtime holders are given the application context
 * before the service is looked up. A bare fragment is attached to a FragmentActivity to serve as
 * the caller. The test reads the started intent's config back, then passes a result list to
 * parseImageResult with both OK and CANCELED codes.
 */
package com.dralavo.mediaprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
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
import java.util.ArrayList;

import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * A template's image input picks its photo through the IMediaPicker that Axis hands out: the
 * selector opens for one photo, and the photo it hands back is what the input reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageInputOpensTheSelectorForOnePhotoAndReadsThePhotoItHandsBack() throws Exception {
        // All three context holders are set before Axis.getService, so the picker finds a context
        // whichever one it reads.
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        FragmentActivity editor = Robolectric.setupActivity(FragmentActivity.class);
        Fragment input = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already hosted when the picker
        // starts an activity from it.
        editor.getSupportFragmentManager().beginTransaction().add(input, "input").commitNow();

        // as videoeditor3's InputImageComponent asks: (fragment, 11, requestCode, false, photoTipsUrl, false, faces)
        IMediaPicker picker = Axis.Companion.getService(IMediaPicker.class);
        // Request code 42 has to be passed again to parseImageResult later.
        picker.startImagePickerForResult(input, 11, 42, false, "tips", false, null);

        // A fragment starts its activity through the host, so the intent is recorded on the
        // editor's shadow.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResourceSelectorActivity.class.getName(), started.getComponent().getClassName());
        ResourceConfig config = (ResourceConfig) started.getSerializableExtra("config");
        // The selector must be configured for type 1 with single selection, and the tips URL must
        // be passed through unchanged.
        assertEquals(1, config.getType());
        assertFalse(config.isMultiSelect());
        assertEquals("tips", config.getPhotoTipsUrl());

        File photo = folder.newFile("photo.jpg");
        ArrayList<LocalResource> chosen = new ArrayList<>();
        chosen.add(LocalResource.createImageTypeLocalResource(photo));
        // The selector's list goes back under the same request code and "select_result" key, and
        // the single photo's path must come out of the returned URI.
        UriResource result = picker.parseImageResult(42, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
        assertEquals(photo.getPath(), result.getUri().getPath());
        // The same data with RESULT_CANCELED yields null, so a cancelled pick gives the input no
        // photo.
        assertTrue(picker.parseImageResult(42, Activity.RESULT_CANCELED, new Intent().putExtra("select_result", chosen)) == null);
    }
}
