/*
 * Shows the image files from a cache directory named in the launch Intent as a four-column grid,
 * and returns the one the user taps. start builds the Intent. onCreate binds the views and calls
 * init, which sets up the adapter and layout and then calls startLoading. startLoading runs
 * loadCachedImages through YYTaskExecutor, and loadCachedImages posts its outcome via
 * runOnUiThread to showResults. A tap finishes the activity with a one-item list under
 * "select_result". The loadTask field, shared between these methods, stops a second load from
 * being scheduled while one is registered.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.adapter.ResourceAdapter;
import com.yy.bimodule.resourceselector.resource.adapter.ItemClickListener;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.widget.GridItemDecoration;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 获取全部抠图结果.
 */
public class AllCutoutActivity
        extends AppCompatActivity {

    public File cacheDir;
    public RecyclerView recyclerView;
    public View emptyView;
    public View progressBar;

    public ResourceAdapter adapter;

    /**
     * Non-null while a load is registered; startLoading returns early when it is set.
     */
    public  Runnable loadTask;

    /**
     * The single choice is wrapped in an ArrayList, so the caller reads a list under
     * "select_result" together with RESULT_OK.
     */
    public final void finishWithResult(LocalResource resource) {
        ArrayList<LocalResource> list = new ArrayList<>();
        list.add(resource);

        Intent intent = new Intent();
        intent.putExtra("select_result", list);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brs_activity_all_cutout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        init();
    }

    public final void init() {
        Intent intent = getIntent();
        // This key must match the one start writes. Without it the empty view shows and nothing
        // loads.
        String cacheImgDir = intent.getStringExtra("extra_cache_image_dir");
        if (cacheImgDir == null) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }

        adapter = new ResourceAdapter(this, null, null, false, false, null, 4);
        recyclerView.setAdapter(adapter);

        // 2 dp spacing converted to pixels, with no bottom-edge spacing and left-to-right layout.
        GridItemDecoration mDecoration = new GridItemDecoration(DisplayUtil.dpToPx(2.0F), 0);
        mDecoration.setBottomEdge(false);
        mDecoration.setRtl(false);
        recyclerView.addItemDecoration(mDecoration);

        StaggeredGridLayoutManager mGridLayoutManager =
                new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);

        cacheDir = new File(cacheImgDir);
        // A path that does not exist starts no load, so neither the grid nor the empty view is
        // updated.
        if (cacheDir.exists()) {
            startLoading();
        }
    }

    /**
     * The method is synchronized together with the loadTask check, so two calls cannot both
     * schedule a load.
     */
    public final synchronized void startLoading() {
        if (loadTask != null) {
            return;
        }
        loadTask = AllCutoutActivity.this::loadCachedImages;
        progressBar.setVisibility(View.VISIBLE);
        YYTaskExecutor.execute(loadTask);
    }

    /**
     * Runs as the executor's task, so every view change is sent through runOnUiThread.
     */
    private void loadCachedImages() {
        if (cacheDir == null || !cacheDir.exists()) {
            runOnUiThread(this::showMissingDir);
            return;
        }

        File[] listFiles = cacheDir.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            runOnUiThread(this::showEmptyDir);
            return;
        }

        ArrayList<File> imgList = new ArrayList<>(listFiles.length);
        for (File f: listFiles) {
            // Skips null entries, directories and zero-length files.
            if (f == null || !f.isFile() || f.length() <= 0) {
                continue;
            }
            // Lower-casing with Locale.US makes the suffix check ignore case, so "CUT.PNG" is
            // kept. The check looks at the bare suffix, so "a.jpeg" is not kept.
            String s = f.getName().toLowerCase(Locale.US);
            if (s.endsWith("png") || s.endsWith("jpg")) {
                imgList.add(f);
            }
        }

        if (imgList.size() <= 0) {
            runOnUiThread(this::showNoImages);
            return;
        }

        // Newest first: comparing o2 before o1 puts the larger lastModified at the front.
        Collections.sort(imgList, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));

        ArrayList<LocalResource> resultList = new ArrayList<>(imgList.size());
        for (File f: imgList) {
            resultList.add(LocalResource.createImageTypeLocalResource(f));
        }

        runOnUiThread(() -> showResources(resultList));

        // Clearing the task lets a later startLoading call schedule a new load.
        loadTask = null;
    }

    private void showMissingDir() {
        showResults(null);
    }

    private void showEmptyDir() {
        showResults(null);
    }

    private void showNoImages() {
        showResults(null);
    }

    private void showResources(ArrayList<LocalResource> list) {
        showResults(list);
    }

    /**
     * null and an empty list are handled alike: the progress bar hides, the adapter is cleared and
     * the empty view is shown.
     */
    public final void showResults(@Nullable ArrayList<LocalResource> list) {
        progressBar.setVisibility(View.GONE);
        if (list == null || list.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setData(null);
            return;
        }

        adapter.setData(list);
        // The click listener is set only once there is data. The bounds check ignores positions
        // outside the adapter's current items.
        adapter.setOnItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, SparseArray<String> clickTypes) {
				if (position >= 0 && position < adapter.getItemCount()) {
					finishWithResult(adapter.getItem(position));
				}
			}
		});
    }

    /**
     * o must be an Activity or a Fragment, or a RuntimeException is thrown. A Fragment with no
     * Context starts nothing. The result comes back to o's onActivityResult with requestCode.
     */
    public static void start(Object o, String cacheDir, int requestCode) {
        final Intent intent = new Intent();
        intent.putExtra("extra_cache_image_dir", cacheDir);
        if (o instanceof Activity) {
            Activity a = (Activity) o;
            intent.setClass(a, AllCutoutActivity.class);
            a.startActivityForResult(intent, requestCode);
        } else if (o instanceof Fragment) {
            Fragment f = (Fragment) o;
            Context ac = f.getContext();
            if (ac != null) {
                intent.setClass(ac, AllCutoutActivity.class);
                f.startActivityForResult(intent, requestCode);
            }
        } else {
            throw new RuntimeException("should be activity or fragment.");
        }
    }
}
