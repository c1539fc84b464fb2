/*
 * Exercises the recommended strip under the template editor. Each test starts the editor for
 * template vf002 through MaterialEditService from a bare home activity, then waits for the
 * recommended item views to bind templates from the server. One test taps the first pick and
 * checks two things: a new editor starts with that template, and the current editor finishes. The
 * other recreates the editor and checks that the same two picks come back in the same order. The
 * picks helper does the waiting for both views.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.view.MaterialItemView;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.Axis;

/**
 * Below the template editor, the server's recommended templates for the one being edited; tapping one opens it in
 * a new editor and closes this one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class MaterialRecommendedFragmentTest {

    /**
     * Runs once, before both tests, since each one needs the server's templates and
     * recommendations.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void recommendedTemplateOpensInTheEditor() throws Exception {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Starts by bi id alone; the intent this produces is read back from the home's shadow and
        // used to build the editor.
        Axis.Companion.getService(MaterialEditService.class).start(home, "vf002");
        Activity editor = Robolectric.buildActivity(MaterialEditActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        MaterialItemView[] first = new MaterialItemView[1];
        // A view that exists but has no MaterialItem yet means the recommendations have not been
        // bound, so the wait needs both conditions.
        AppProcess.idleUntil(() -> {
            first[0] = editor.findViewById(R.id.materialItemView1);
            return first[0] != null && first[0].getMaterialItem() != null;
        });

        assertNotNull("no recommended template shows", first[0].getMaterialItem());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recommendedRootLayout).getVisibility());
        MaterialItem recommended = first[0].getMaterialItem();
        // The recommendation must be a different template from the one being edited.
        assertNotEquals("vf002", recommended.biId);
        first[0].performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), next.getComponent().getClassName());
        // The picked template travels as a Serializable extra under key_material_item and is
        // compared by biId.
        assertEquals(recommended.biId, ((MaterialItem) next.getSerializableExtra("key_material_item")).biId);
        // The old editor must be finishing, so that only the newly started editor stays.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void recreatedEditorShowsTheSameRecommendedTemplates() throws Exception {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Axis.Companion.getService(MaterialEditService.class).start(home, "vf002");
        ActivityController<MaterialEditActivity> editor = Robolectric.buildActivity(MaterialEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The picks before recreation, or null if they never bound, which the next assert reports.
        String[] shown = picks(editor.get());
        assertNotNull("no recommended templates show", shown);

        // as when the device is turned
        editor.recreate();
        // recreate destroys and rebuilds the activity, and the controller's get() then returns the
        // new instance. assertArrayEquals checks both ids and their order.
        assertArrayEquals(shown, picks(editor.get()));
    }

    /** The bi ids of the two recommended templates that the editor shows, once both are bound. */
    private static String[] picks(Activity editor) throws Exception {
        // Both slots are polled together, and the wait ends only when the second view has its
        // template as well.
        MaterialItemView[] views = new MaterialItemView[2];
        AppProcess.idleUntil(() -> {
            views[0] = editor.findViewById(R.id.materialItemView1);
            views[1] = editor.findViewById(R.id.materialItemView2);
            return views[0] != null && views[0].getMaterialItem() != null && views[1].getMaterialItem() != null;
        });
        // The same test is repeated after the wait so that an unmet wait yields null rather than a
        // half-filled pair of ids.
        if (views[0] == null || views[0].getMaterialItem() == null || views[1].getMaterialItem() == null) return null;
        return new String[]{views[0].getMaterialItem().biId, views[1].getMaterialItem().biId};
    }
}
