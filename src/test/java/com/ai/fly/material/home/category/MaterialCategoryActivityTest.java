/*
 * Opens MaterialCategoryActivity in two ways and checks what it shows. The first test clicks the
 * home tab's Festival chip. The second routes a category URI through UriRouter. In both,
 * Robolectric only records the started intent, so each test builds the category activity itself
 * from shadowOf(...).getNextStartedActivity(). pageAt finds a tab's fragment by the tag
 * FragmentPagerAdapter gives it, and templatesShown waits for that fragment's list, then returns
 * its template ids without ad cells.
 */
package com.ai.fly.material.home.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ai.fly.material.home.MaterialHomeFragment;
import com.ai.fly.material.home.MaterialHomeService;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.router.UriRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

/**
 * A category chip of the home tab opens the category page: a tab for all of the category and one
 * for each sub-category the server names, each listing that part of the servers' stand-in's
 * templates.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCategoryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void festivalChipOpensItsPageWithASubCategoryTabEach() throws Exception {
        // Starts the app process state the home fragment and the router rely on.
        AppProcess.start();
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MaterialHomeFragment home = (MaterialHomeFragment) Axis.Companion.getService(MaterialHomeService.class)
                .getMaterialHomeFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();
        // Chips are added only once the categories have loaded, so the test waits until at least
        // one exists.
        AppProcess.idleUntil(() -> home.categoryLayout.getChildCount() > 0);
        // Every chip whose MaterialCategory tag is named "Festival" is clicked. Each chip's tag
        // must be a MaterialCategory, or the cast fails.
        for (int i = 0; i < home.categoryLayout.getChildCount(); i++) {
            View chip = home.categoryLayout.getChildAt(i);
            if ("Festival".equals(((MaterialCategory) chip.getTag()).name)) {
                chip.performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The page is built from the intent the chip click recorded, so it gets whatever extras
        // the home tab put in.
        MaterialCategoryActivity page = Robolectric.buildActivity(MaterialCategoryActivity.class, intent).setup().get();

        assertEquals("Festival", page.toolbar.getTitle().toString());
        // Four tabs means one for the whole category plus three sub-categories named by the
        // server.
        assertEquals(4, page.tabLayout.getTabCount());
        // Tab 0 covers the whole category, so it lists every festival template, in server order.
        assertEquals(List.of("vf001", "vf002", "vf006", "vf009", "vf010"), templatesShown(page, 0));
        assertEquals("Christmas", page.tabLayout.getTabAt(2).getText().toString());
        // Selecting tab 2 makes the ViewPager create that page's fragment, because by default it
        // only keeps pages next to the current one.
        page.viewPager.setCurrentItem(2);
        assertEquals(List.of("vf002", "vf009"), templatesShown(page, 2));
    }

    /** A banner's link names the category: ARouter.inject fills the page's @Autowired name and type. */
    @Test
    public void bannerLinkOpensTheCategoryItNames() {
        AppProcess.start();
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The category's type and name travel as query parameters of the link; the checks below
        // expect them in the page's fields.
        UriRouter.tryNavigate(main, "vfly://fly.app.example/home/category?type=funny&name=Funny");
        Intent intent = shadowOf(main).getNextStartedActivity();
        MaterialCategoryActivity page = Robolectric.buildActivity(MaterialCategoryActivity.class, intent).setup().get();

        assertEquals("Funny", page.categoryName);
        assertEquals("funny", page.materialType);
        assertEquals("Funny", page.toolbar.getTitle().toString());
    }

    private static List<String> templatesShown(MaterialCategoryActivity page, int tab) throws Exception {
        List<String> shown = new ArrayList<>();
        // Waits for two things: the tab's fragment must exist (pageAt returns null before that)
        // and its adapter must hold data.
        AppProcess.idleUntil(() -> pageAt(page, tab) != null && !pageAt(page, tab).listAdapter.getData().isEmpty());
        for (MaterialItem item : pageAt(page, tab).listAdapter.getData()) {
            if (item.getItemType() != 2) { // 2: the page's ad cell
                shown.add(item.biId);
            }
        }
        return shown;
    }

    private static MaterialCategoryFragment pageAt(MaterialCategoryActivity page, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the ViewPager's id, a colon
        // and the position. findFragmentByTag gives null until that page has been created.
        Fragment fragment = page.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + page.viewPager.getId() + ":" + tab);
        return (MaterialCategoryFragment) fragment;
    }
}
