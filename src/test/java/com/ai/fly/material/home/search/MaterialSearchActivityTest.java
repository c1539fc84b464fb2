/*
 * Types "christmas" into MaterialSearchActivity's search field, clicks its search button, then
 * waits for the result list's MaterialCategoryListAdapter to fill. It checks that the ids shown
 * are exactly the matching templates, in order.
 */
package com.ai.fly.material.home.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.material.home.R;
import com.ai.fly.material.home.category.MaterialCategoryListAdapter;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The template search as the home tab's search bar opens it: a keyword typed and searched lists
 * the servers' stand-in's templates that match it, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void keywordListsTheMatchingTemplates() throws Exception {
        // AppProcess.start returns the application, which serves as the intent's context.
        Intent intent = new Intent(AppProcess.start(), MaterialSearchActivity.class);
        MaterialSearchActivity page = Robolectric.buildActivity(MaterialSearchActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.mSearchViewEt)).setText("christmas");
        // The search runs on the button click, not on typing, so the text must be set first.
        page.findViewById(R.id.mBtnSearchTv).performClick();

        RecyclerView list = page.findViewById(R.id.mRv);
        MaterialCategoryListAdapter adapter = (MaterialCategoryListAdapter) list.getAdapter();
        // Results come back asynchronously, so the test idles until the adapter holds any data.
        AppProcess.idleUntil(() -> !adapter.getData().isEmpty());
        List<String> shown = new ArrayList<>();
        for (MaterialItem item : adapter.getData()) {
            shown.add(item.biId);
        }
        // No rows are filtered out here, unlike the category test, so any extra row such as an ad
        // cell or a non-matching template fails the equality. The order must also match.
        assertEquals(List.of("vf002", "vf009"), shown);
    }
}
