package com.dralavo.templatemaker.bgcategory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.templatemaker.MaterialComponentService;
import com.dralavo.templatemaker.R;

import com.dralavo.commonutil.system.RuntimeContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/** "Magic video" opens the background categories screen, which lists the background videos the server sends. */
@RunWith(RobolectricTestRunner.class)
public class TmpBgCategoryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void createProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What VFlyApplication does as the process starts (the manifest does not name it yet).
        RuntimeContext.init(context);
        RuntimeInfo.INSTANCE.setAppContext(context);
        for (ProviderInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
    }

    @Test
    public void listsTheServersBackgroundVideos() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Axis.Companion.getService(MaterialComponentService.class).launchTmpBgCategoryActivity(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TmpBgCategoryActivity.class.getName(), started.getComponent().getClassName());

        TmpBgCategoryActivity screen = Robolectric.buildActivity(TmpBgCategoryActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.contentRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 40 && titles.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int child = 0; child < list.getChildCount(); child++) {
                TextView title = list.getChildAt(child).findViewById(R.id.titleTv);
                if (title != null) titles.add(title.getText().toString());
            }
        }

        assertEquals(Arrays.asList("Background 1", "Background 2", "Background 3"), titles);
    }
}
