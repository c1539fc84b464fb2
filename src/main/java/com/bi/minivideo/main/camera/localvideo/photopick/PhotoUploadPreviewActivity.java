/*
 * Previews a list of photo paths in a pager where every photo starts ticked, and the user can
 * untick the ones to drop. The checkbox edits selectedPaths for the page in currentPosition, which
 * onPageSelected keeps current. The back key, an image tap, the sub-navigation back view and the
 * finish button all return selectedPaths under result_preview_photos with RESULT_OK. Only the
 * preview back view returns RESULT_CANCELED with no data.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ImagePagerFragment.PagerCallback, GalleryImageDetailFragment.DetailActionListener, View.OnClickListener {

    public CheckBox checkBox;
    public ArrayList<String> photoPaths;
    public ArrayList<String> selectedPaths;
    public int currentPosition;
    public ImagePagerFragment pagerFragment;
    public View backNavView;

    @Override
    public void onImageTap() {
        // A tap on the image closes the preview and returns the current selection.
        finishWithResult();
    }

    @Override
    public void onImageLongPress() {
    }

    @Override
    public void onPageSelected(int position, int total, String image) {
        // The listener is detached so that showing whether this page is selected does not add or
        // remove its path.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(position)));
        checkBox.setOnCheckedChangeListener(this);
        currentPosition = position;
    }

    @Override
    public void onReachEnd() {
    }

    @Override
    public void onReachStart() {
    }

    public final void finishWithResult() {
        final Intent request = new Intent();
        request.putStringArrayListExtra("result_preview_photos", selectedPaths);
        setResult(RESULT_OK, request);
        finish();
    }

    public final void setupPagerFragment() {
        pagerFragment = ImagePagerFragment.newInstance(photoPaths, currentPosition);
        pagerFragment.setPagerCallback(this);
        pagerFragment.setDetailListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, pagerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uses currentPosition, so onPageSelected must keep it in step. A tick appends the path at
        // the end, so after re-ticking, the returned order follows ticking order rather than pager
        // order; remove drops only the first matching path.
        final String image = photoPaths.get(currentPosition);
        if (isChecked) {
            selectedPaths.add(image);
        } else {
            selectedPaths.remove(image);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_nav_back) {
            finishWithResult();
        } else if (id == R.id.photo_pick_preview_back) {
            // This is the only exit that returns no selection.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent data = new Intent();
            data.putStringArrayListExtra("result_preview_photos", selectedPaths);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is saved under the result key, which onCreate reads back ahead of
        // photoPaths so that unticked photos stay unticked after a restore.
        outState.putStringArrayList("params_preview_photos", photoPaths);
        outState.putStringArrayList("result_preview_photos", selectedPaths);
        outState.putInt("params_preview_position", currentPosition);
        // The back view's visibility is stored as the same flag onCreate uses to show or hide it.
        outState.putBoolean("params_with_back_nav", backNavView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload_preview);

        Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getIntent().getExtras();
        }

        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);

        backNavView = findViewById(R.id.sub_nav_back);
        // Hidden unless params_with_back_nav is true.
        backNavView.setVisibility(args.getBoolean("params_with_back_nav", false) ? View.VISIBLE : View.GONE);
        backNavView.setOnClickListener(this);

        photoPaths = args.getStringArrayList("params_preview_photos");
        // Copied so that unchecking does not shrink photoPaths. Every photo starts selected, unless
        // a restore brings back the selection.
        ArrayList<String> saved = args.getStringArrayList("result_preview_photos");
        selectedPaths = new ArrayList<>(saved != null ? saved : photoPaths);

        currentPosition = args.getInt("params_preview_position");

        // Set before the listener is attached so that the initial state is not added to
        // selectedPaths a second time.
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(currentPosition)));
        checkBox.setOnCheckedChangeListener(this);

        setupPagerFragment();
    }
}
