/*
 * Walks from a plain host activity through ResourceSelector into ResourceSelectorActivity, finds
 * the gallery fragment under "fragment_tag", and taps its online button. It then polls until the
 * "tab_online" child fragment has a page whose RecyclerView adapter holds items. The server is
 * started once for the class, and permissions are granted on the application returned by
 * AppProcess.start before any activity is built. The assertions read one ViewPager page titled
 * "Nature" and one image URL from the grid adapter's data.
 */
package com.dralavo.onlinegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.AppProcess;
import com.dralavo.onlinegallery.bean.OnlineImage;
import com.yy.bimodule.resourceselector.resource.ResourceSelector;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The gallery picker's online tab (GallerySelectorFragment asks OnlineGalleryService for it): it
 * shows the server's image categories as tabs and the first category's images as a grid.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGalleryFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void onlineTabListsTheServersImages() throws Exception {
        // The grants are made on the started application before any activity exists, so permission
        // checks made when the selector opens already see them.
        shadowOf(AppProcess.start()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity editor = Robolectric.setupActivity(FragmentActivity.class);
        // start records the selector's intent on the editor, and the next line takes that intent
        // from the editor.
        ResourceSelector.newBuilder(editor).setType(1).setRequestCode(42).start();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, picker).setup().visible().get();
        // The gallery fragment is not yet present right after setup, so the test polls until it
        // can be found by its tag.
        AppProcess.idleUntil(() -> selector.getSupportFragmentManager().findFragmentByTag("fragment_tag") != null);
        Fragment gallery = selector.getSupportFragmentManager().findFragmentByTag("fragment_tag");

        gallery.requireView().findViewById(R.id.btn_Online).performClick();
        // This is a one-element array, because the lambda below can only capture effectively final
        // locals, and the array lets it hand the found grid out.
        RecyclerView[] grid = new RecyclerView[1];
        AppProcess.idleUntil(() -> {
            Fragment online = gallery.getChildFragmentManager().findFragmentByTag("tab_online");
            if (online == null || online.getView() == null) return false;
            for (Fragment page : online.getChildFragmentManager().getFragments()) {
                RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.galleryRv);
                // The item count must exceed 1, while getData later holds exactly 1 entry, so the
                // adapter counts at least one item beyond its data list. If several pages match,
                // the last one checked is kept.
                if (rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1) grid[0] = rv;
            }
            return grid[0] != null;
        });

        Fragment online = gallery.getChildFragmentManager().findFragmentByTag("tab_online");
        ViewPager pages = online.requireView().findViewById(R.id.contentVp);
        // A single page titled "Nature" means the server's answer produced exactly one category
        // tab.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("Nature", pages.getAdapter().getPageTitle(0));
        assertNotNull("the category's images are listed", grid[0]);
        List<OnlineImage> shown = ((OnlineGalleryItemListAdapter) grid[0].getAdapter()).getData();
        assertEquals(1, shown.size());
        assertEquals("http://cdn.example/cdn/bgvideos/bg1.png", shown.get(0).getUrl());
    }
}
