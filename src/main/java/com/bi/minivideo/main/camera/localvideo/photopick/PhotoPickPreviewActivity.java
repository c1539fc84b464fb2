/*
 * Shows a full-screen pager over a list of PhotoInfo items and lets the user tick photos under a
 * count limit and a per-file byte limit, then returns the choice to the caller. The photos either
 * arrive in the extras or, when none are passed, are loaded through PhotoPickHelper for one bucket
 * or for all photos; onPhotosLoaded then builds the pager. There are two selection models. In sort
 * mode the ordered selectedPaths list holds the state and is returned as
 * params_preview_choice_photos; otherwise each PhotoInfo's selected flag holds it. onPageSelected
 * keeps currentPosition in step with the pager, and onCheckedChanged relies on it to know which
 * photo was ticked.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickPreviewActivity extends BaseActivity implements PhotoPickCallback, ImagePagerFragment.PagerCallback, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public ImagePagerFragment pagerFragment;
    /**
     * -1 means no page yet; onCheckedChanged ignores ticks while the position is outside photos.
     */
    public int currentPosition = -1;
    public ArrayList<PhotoInfo> photos;

    public CheckBox checkBox;
    public ImageView backView;
    public Button finishButton;

    public int maxCount;
    /**
     * Count of earlier choices that are not flagged in photos; outside sort mode it is added to
     * the flagged count when checking maxCount.
     */
    public int initialSelectedCount;
    /**
     * Per-file limit in bytes, compared with File.length(); the default puts no practical limit on
     * size.
     */
    public int maxSize = Integer.MAX_VALUE;
    /**
     * Paths chosen before this screen opened plus, in sort mode, those ticked here, kept in the
     * order they were added.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public boolean sortMode;

    /**
     * The selection used outside sort mode: the flagged photos in list order, or an empty list
     * before photos exists.
     */
    public ArrayList<PhotoInfo> getSelectedPhotos() {
        ArrayList<PhotoInfo> result = new ArrayList<>();
        if (photos == null) {
            return result;
        }
        for (PhotoInfo info : photos) {
            if (info.selected) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Needs photos to be non-null; the path list keeps the same indexes as photos, so a pager
     * position can index photos directly.
     */
    public final void setupPagerFragment() {
        ArrayList<String> data = new ArrayList<>(photos.size());
        for (PhotoInfo info : photos) {
            data.add(info.image);
        }
        pagerFragment = ImagePagerFragment.newInstance(data, currentPosition);
        pagerFragment.setPagerCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, pagerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPageSelected(int position, int total, String image) {
        currentPosition = position;
        // The listener is detached so that showing the stored state does not run onCheckedChanged
        // and count as a user tick.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(sortMode ? selectedPaths.contains(photos.get(position).image) : photos.get(position).selected);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onReachEnd() {

    }

    @Override
    public void onReachStart() {

    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> integerAlbumInfoMap) {

    }

    /**
     * 支持展示大图的提示框
     */
    public void showTipDialog(String title, String content, boolean outTouchCancel) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(outTouchCancel);
        dialog.setCanceledOnTouchOutside(outTouchCancel);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_known_dialog_big_tip);

        TextView messageView = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            messageView.setText(title);
        }
        TextView contentView = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        if (sortMode) {
            data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
        }
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        if (currentPosition < 0 || currentPosition >= photos.size()) {
            MLog.error("PhotoPickPreviewActivity", "onCheckedChanged IndexOutOfBounds size=" + photos.size() + "mCurrentPosition=" + currentPosition);
            return;
        }
        final PhotoInfo file = photos.get(currentPosition);

        if (sortMode) {
            if (isChecked) {
                // Sort mode counts the whole selectedPaths list, including paths passed in: with
                // maxCount 9 and 9 already chosen, 9 + 1 > 9 rejects the tick. Unticking the box
                // runs this listener again with isChecked false, which then removes nothing
                // because the path was never added.
                if (selectedPaths.size() + 1 > maxCount) {
                    buttonView.setChecked(false);
                    showTipDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_limit), maxCount), true);
                    return;
                }
                if (!FP.empty(file.image)) {
                    // File.length() returns 0 for a missing file, so a missing file passes the
                    // size check.
                    final long length = new File(file.image).length();
                    if (length > maxSize) {
                        buttonView.setChecked(false);
                        showTipDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                        return;
                    }
                }
                selectedPaths.add((photos.get(currentPosition).image));
            } else {
                // Removes every occurrence of the path, not just the first.
                Iterator<String> iterator = selectedPaths.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(photos.get(currentPosition).image)) {
                        iterator.remove();
                    }
                }
            }
            finishButton.setEnabled(selectedPaths.size() > 0);
            return;
        }

        final ArrayList<PhotoInfo> selected = getSelectedPhotos();
        // The limit counts photos flagged before this one plus initialSelectedCount: with maxCount
        // 9, 3 initial and 6 flagged, 3 + 6 >= 9 rejects the tick.
        if (isChecked && (initialSelectedCount + selected.size()) >= maxCount) {
            buttonView.setChecked(false);
            showTipDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_limit), maxCount), true);
        } else if (!FP.empty(file.image)){
            final long length = new File(file.image).length();
            if (length > maxSize) {
                buttonView.setChecked(false);
                showTipDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
            } else {
                photos.get(currentPosition).selected = isChecked;
            }
        } else {
            // A photo with an empty path is flagged without any size check.
            photos.get(currentPosition).selected = isChecked;
        }
        finishButton.setEnabled(getSelectedPhotos().size() > 0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The back view returns the same result as the back key. The finish button also adds
        // result_preview_finish_pick so the caller can tell the two apart. Outside sort mode
        // neither exit includes paths.
        if (id == R.id.photo_pick_preview_back) {
            Intent data = new Intent();
            if (sortMode) {
                data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            setResult(RESULT_OK, data);
            PhotoPickPreviewActivity.this.finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent data = new Intent();
            if (sortMode) {
                data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            data.putExtra("result_preview_finish_pick", true);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pick_preview);
        Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getIntent().getExtras();
        }

        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backView = (ImageView) findViewById(R.id.photo_pick_preview_back);
        finishButton = (Button) findViewById(R.id.photo_pick_preview_finish);

        // The keys read here match those written in onSaveInstanceState, so restored and
        // first-launch bundles are read the same way.
        sortMode = args.getBoolean("params_touch_sort", false);
        currentPosition = args.getInt("params_preview_position");

        photos = args.getParcelableArrayList("params_preview_photos");

        if (photos != null && !photos.isEmpty() && currentPosition >= 0 && currentPosition < photos.size()) {
            // Set before the listener is attached, so this initial state is not treated as a user
            // tick.
            checkBox.setChecked(photos.get(currentPosition).selected);
        }

        checkBox.setOnCheckedChangeListener(this);
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // This is recomputed later in onCreate, or in onPhotosLoaded, once the passed selection is
        // known.
        finishButton.setEnabled(getSelectedPhotos().size() > 0);

        maxCount = args.getInt("params_picture_amount", 0);
        maxSize = args.getInt("params_picture_max_size", Integer.MAX_VALUE);
        ArrayList<String> selected = args.getStringArrayList("params_selected_paths");
        if (!FP.empty(selected)) {
            // When photos are passed in, every path handed in counts toward the limit used outside
            // sort mode.
            initialSelectedCount = selected.size();
            selectedPaths.addAll(selected);
        }

        // Without passed photos, loading goes through PhotoPickHelper with this activity as
        // callback, and the pager is set up only in onPhotosLoaded.
        if (photos == null || photos.isEmpty()) {
            final String bucketId = args.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucketId)) {
                PhotoPickHelper.getInstance().loadAlbumPhotos(this, bucketId, this);
            } else {
                PhotoPickHelper.getInstance().loadAllPhotos(this, this);
            }
        } else {
            finishButton.setEnabled(sortMode ? selectedPaths.size() > 0 : getSelectedPhotos().size() > 0);
            setupPagerFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("params_touch_sort", sortMode);
        outState.putInt("params_preview_position", currentPosition);
        outState.putInt("params_picture_amount", maxCount);
        outState.putInt("params_picture_max_size", maxSize);
        outState.putStringArrayList("params_selected_paths", selectedPaths);
        // The bucket id is taken from the intent so that a restore can reload the same album.
        outState.putString("params_bucket_id", getIntent().getStringExtra("params_bucket_id"));
        // Photos are saved only when the caller passed them; a loaded list is not stored and is
        // loaded again after a restore.
        ArrayList<PhotoInfo> passed = getIntent().getParcelableArrayListExtra("params_preview_photos");
        if (passed != null && !passed.isEmpty()) {
            outState.putParcelableArrayList("params_preview_photos", photos);
        }
    }

    @Override
    public void onPhotosLoaded(List<PhotoInfo> photoInfo) {
        photos = new ArrayList<>(photoInfo);
        for (PhotoInfo info : photos) {
            // Flags are rebuilt from selectedPaths so that the loaded photos show earlier choices.
            info.selected = selectedPaths.contains(info.image);
        }
        // Chosen paths that are not in the loaded list become initialSelectedCount: 5 chosen paths
        // with 2 found in the list gives 5 - 2 = 3.
        initialSelectedCount = selectedPaths.size() - getSelectedPhotos().size();
        if (sortMode) {
            finishButton.setEnabled(selectedPaths.size() > 0);
        } else {
            finishButton.setEnabled(getSelectedPhotos().size() > 0);
        }
        setupPagerFragment();
    }
}
