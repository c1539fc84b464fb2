/*
 * Shows device photos as a list of rows, each holding three or six thumbnails, and lets the user
 * pick several photos, one cover image or one QR-code image, returning the choice to the hosting
 * activity through its result intent. The fragment reads its options from the arguments, builds a
 * PhotoGridAdapter, and asks PhotoPickHelper to load photos; they arrive through onPhotosLoaded or
 * are taken from the helper in onViewCreated. The adapter keeps the selection in the selected flag
 * of each PhotoInfo, in the selectedPaths and preselectedPaths lists, and, in touch-sort mode, in
 * sortedPaths in check order. Each change goes to photoPickListener, which refreshes the count and
 * the complete button; completePick and returnSelectedPaths then pack the paths into extras and
 * finish the activity.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment for picking photos.
 */
public class PhotoPickFragment extends BaseFragment implements PhotoPickCallback {

    /**
     * Created in onCreateView; the click handlers and onActivityResult use it without a null
     * check.
     */
    public PhotoGridAdapter adapter;
    private SparseArray<View> views = new SparseArray<>();
    /**
     * Public list handed to the adapter once in onCreateView.
     */
    public List<PhotoInfo> photos = new ArrayList<>();
    public View albumsView;
    public TextView countView, completeButton;
    public ListView listView;
    public RelativeLayout confirmLayout;
    /**
     * Static so the static adapter class can read it through getQrcodePicPath; set from the
     * arguments in onCreateView, with an empty string as the default.
     */
    public static String qrcodePicPath;

    /**
     * 复选框样式
     */
    public int checkboxStyle = NO_SET;
    /**
     * Cover mode: checkboxes are hidden, a camera tile sits at index 0, and a tap picks one photo
     * at once.
     */
    public boolean previewCover;
    /**
     * When true, the adapter keeps the selection in sortedPaths in check order, and that list is
     * the one returned.
     */
    public boolean touchSort;
    /**
     * Chooses six columns instead of three and is passed on to the album picker.
     */
    public boolean requestLandscape;
    /**
     * QR-code mode: a tap returns the tapped path at once and the complete bar is hidden.
     */
    public boolean qrcodeScan;
    /**
     * Both come from the arguments; folderName is replaced when an album is chosen and shown as
     * the title in cover mode.
     */
    public String bucketId, folderName;

    /**
     * 可选择图片总数
     */
    public int pictureAmount = 0;
    /**
     * Zero means no custom checkbox drawable; any other checkboxStyle value is applied as the
     * button drawable resource.
     */
    private static final int NO_SET = 0;

    /**
     * Receives selection changes and taps from the adapter and forwards taps to the hosting
     * PhotoPickActivity, so the fragment has to live in that activity.
     */
    public PhotoPickListener photoPickListener = new PhotoPickListener() {
        @Override
        public void onSelectionChanged() {

            // Ticked photos in the grid plus earlier paths that matched no loaded photo; for
            // example 2 ticked photos and 1 such path with pictureAmount 9 show "3/9".
            int count = adapter.getSelectedPhotos().size() +
                    adapter.getPreselectedPaths().size();

            // In touch-sort mode the ordered list alone holds the selection, so its size replaces
            // the sum.
            if (touchSort) {
                count = adapter.getSortedPaths().size();
            }

            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("PhotoPickFragment", "xuwakao, count = " + count);
            }

            String status = count + "/" + pictureAmount;
            countView.setText(status);

            // Completing is blocked while the selection is empty.
            completeButton.setEnabled(count > 0);
        }

        // The false flag marks a pick from the grid; the camera result in onActivityResult passes
        // true.
        @Override
        public void onPhotoClicked(String path) {
            ((PhotoPickActivity) getActivity()).onPhotoPicked(path, false);
        }

        // Reached when the blank cover tile at index 0 is tapped.
        @Override
        public void onCameraClicked() {
            ((PhotoPickActivity) getActivity()).onPickReady();
        }
    };

    /**
     * Callers pass the option keys read in onCreateView, such as params_picture_amount and
     * params_touch_sort.
     */
    public static PhotoPickFragment newInstance(Bundle args) {
        PhotoPickFragment fragment = new PhotoPickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the current selection back with result code 2, writing the paths into the launching
     * intent's extras bundle so its other keys are returned too. The ordered list is used in
     * touch-sort mode, otherwise preselected paths followed by ticked photos.
     */
    public void returnSelectedPaths() {
        Bundle bundle = getActivity().getIntent().getExtras();

        ArrayList<String> result = touchSort ? adapter.getSortedPaths() : collectSelectedPaths();

        bundle.putStringArrayList("params_selected_paths", result);
        Intent data = new Intent();
        data.putExtras(bundle);
        getActivity().setResult(2, data);
        getActivity().finish();
    }

    /**
     * Finishes with RESULT_OK, returning the paths under two keys plus the ticked PhotoInfo
     * objects; in touch-sort mode the paths come from sortedPaths while the photo list stays in
     * grid order.
     */
    public void completePick() {
        ArrayList<String> result = collectSelectedPaths();
        ArrayList<PhotoInfo> photoInfos = adapter.getSelectedPhotos();
        if (touchSort) {
            result = adapter.getSortedPaths();
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        bundle.putStringArrayList("params_selected_paths", result);
        bundle.putStringArrayList("result_params_selected_paths", result);
        bundle.putParcelableArrayList("result_params_photos",
                photoInfos);
        Intent data = new Intent();
        data.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Read by the adapter's QR-code branch to choose the result key.
     */
    public static String getQrcodePicPath() {
        return qrcodePicPath;
    }

    /**
     * Started on the activity with request code 1, which onActivityResult handles as an album
     * choice; the cover flag is sent as true whatever this fragment's mode is.
     */
    public void openAlbumPicker() {
        Intent intent = new Intent(getActivity(), AlbumPickActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("params_preview_cover", true);
        bundle.putBoolean("params_request_landscape", requestLandscape);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Handles three request codes: 1001 from the preview screen, 0 from the camera, and 1 from the
     * album picker. Any other combination, including a cancelled result, finishes the activity
     * with RESULT_OK and no data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info("PhotoPickFragment", "onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The preview returns the ordered choice; it goes into selectedPaths so that the
            // restoreSelection call inside replacePhotos copies it into sortedPaths and re-marks
            // the photos.
            if (touchSort) {
                adapter.selectedPaths.clear();
                if(data.getStringArrayListExtra("params_preview_choice_photos") != null) {
                    adapter.selectedPaths.addAll(data.getStringArrayListExtra("params_preview_choice_photos"));
                }
            }
            adapter.replacePhotos(data.getParcelableArrayListExtra("result_preview_photos"));
            // The preview can ask to finish at once; clicking the button routes through
            // completePick so both ways give the same result.
            if (data.getBooleanExtra("result_preview_finish_pick", false)) {
                completeButton.performClick();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // The camera wrote to the path the activity supplied; only a real image is passed on,
            // with the flag true to mark it as taken.
            File file = YYFileUtils.getTempFile(getActivity(), ((PhotoPickActivity)getActivity()).getTakePhotoFilePath());
            MLog.info("PhotoPickFragment", "onActivityResult, file = " + file);
            if (YYImageUtils.isImage(file)) {
                ((PhotoPickActivity) getActivity()).onPhotoPicked(file.getPath(), true);
            } else {
                MLog.error("PhotoPickFragment", "onActivityResult fail! file is not image.");
                ((PhotoPickActivity) getActivity()).setTitleRightVisible(false);
                ToastUtil.showToast(getString(R.string.ui_failed_to_take_a_picture));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // This local bucketId is used for loading only; the field keeps its earlier value.
            String bucketId = data.getStringExtra("params_bucket_id");
            if (!FP.empty(bucketId)) {
                // Emptying the adapter first matters because onPhotosLoaded only fills an adapter
                // whose row count is zero.
                adapter.clearPhotos();
                // The literal REQUEST_ALL_PHOTOS loads every photo instead of one bucket.
                if ("REQUEST_ALL_PHOTOS".equals(bucketId)) {
                    adapter.clearPhotos();
                    PhotoPickHelper.getInstance().loadAllPhotos(getActivity(), this);
                } else {
                    PhotoPickHelper.getInstance().loadAlbumPhotos(getActivity(), bucketId, this);
                }
                folderName = data.getStringExtra("params_folder_name");
                // Only cover mode shows the chosen folder name as the title.
                if (previewCover && folderName != null && folderName.length() > 0) {
                    SimpleTitleBar simpleTitleBar = (SimpleTitleBar) getActivity().findViewById(R.id.title_photo_pick);
                    simpleTitleBar.setTitlte(folderName);
                }
            }
        } else {
            MLog.error("PhotoPickFragment", "onActivityResult unknown fail!");
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the options, wires the adapter and buttons, and starts loading when a bucket or a
        // single-pick mode is set.
        View view = inflater.inflate(R.layout.layout_sharp_girl_pick_photos, container, false);

        // After a restart the saved state holds a copy of the arguments (see onSaveInstanceState),
        // so either source carries the same keys.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
        }

        // Defaults to 1, so a caller that sets no amount gets a single-photo picker.
        pictureAmount = args.getInt("params_picture_amount", 1);
        checkboxStyle = args.getInt("params_item_checkbox_style", NO_SET);
        bucketId = args.getString("params_bucket_id");
        previewCover = args.getBoolean("params_preview_cover", false);
        qrcodeScan = args.getBoolean("params_qrcode_scan", false);
        touchSort = args.getBoolean("params_touch_sort", false);
        ArrayList<String> selectedPaths = args.getStringArrayList("params_selected_paths");
        requestLandscape = args.getBoolean("params_request_landscape", false);
        qrcodePicPath = args.getString("params_qrcode_pic_path", "");

        listView = (ListView) view.findViewById(R.id.listview);
        confirmLayout = (RelativeLayout) view.findViewById(R.id.albums_confirm);
        // The size limit defaults to Integer.MAX_VALUE, so no file exceeds it unless the caller
        // sets one.
        adapter = new PhotoGridAdapter(this, pictureAmount, checkboxStyle,
                bucketId, selectedPaths, touchSort,
                args.getInt("params_picture_max_size", Integer.MAX_VALUE));
        // The listener is set before any photos arrive because replacePhotos calls it without a
        // null check.
        adapter.setListener(photoPickListener);
        adapter.setShowCover(previewCover);
        adapter.setQrcodeScan(qrcodeScan);
        // Six columns in landscape, three otherwise; the row layout holds six slots and getView
        // removes the last three when fewer are used.
        adapter.setColumns(requestLandscape ? 6 : 3);
        listView.setOnScrollListener(new PauseOnScrollListener(true, true));
        listView.setAdapter(adapter);

        // Appends the fragment's own photos list; addPhotos does nothing while it is empty.
        adapter.addPhotos(photos);

        albumsView = view.findViewById(R.id.albums);
        countView = (TextView) view.findViewById(R.id.count);
        completeButton = (TextView) view.findViewById(R.id.complete);

        //  如果选择的是一张图片，或封面， 不显示"完成”按钮
        if (previewCover || qrcodeScan) {
            // Cover and QR-code picks finish on a single tap, so the count and complete bar are
            // not needed.
            confirmLayout.setVisibility(View.GONE);
        }
        // The first count uses the passed-in paths before any photo loads; for example 2 paths and
        // an amount of 9 show "2/9".
        countView.setText((selectedPaths != null ? selectedPaths.size() : 0) + "/" + pictureAmount);

        albumsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedPaths();
            }
        });

        // Button customisation is read from the arguments directly, not from the saved state; -1
        // marks a value that was not given.
        Bundle bundle = getArguments();
        final int buttonBackgroundResId = bundle.getInt("params_complete_button_background_res_id", -1);
        final int buttonTextResId = bundle.getInt("params_complete_button_text_res_id", -1);
        final String buttonText = bundle.getString("params_complete_button_text");
        if (!TextUtils.isEmpty(buttonText)) {
            completeButton.setText(buttonText);
        }
        if (buttonTextResId != -1) {
            ColorStateList colorStateList = getResources().getColorStateList(buttonTextResId);
            completeButton.setTextColor(colorStateList);
        }
        if (buttonBackgroundResId != -1) {
            completeButton.setBackgroundResource(buttonBackgroundResId);
        }
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completePick();
            }
        });

        // With a bucket the album is loaded; in cover or QR-code mode all photos are loaded;
        // otherwise nothing is requested here and onViewCreated uses photos the helper already
        // holds.
        if (!FP.empty(bucketId)) {
            PhotoPickHelper.getInstance().loadAlbumPhotos(getActivity(), bucketId, this);
        } else if (previewCover || qrcodeScan) {
            PhotoPickHelper.getInstance().loadAllPhotos(getActivity(), this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies every argument into the saved state so onCreateView can rebuild the same options
        // from it.
        outState.putAll(getArguments());
    }

    /**
     * Runs after onCreateView; fills the adapter from photos PhotoPickHelper already holds, but
     * only while the adapter is still empty, so photos are not added twice.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<PhotoInfo> photoInfos = PhotoPickHelper.getInstance().getPhotos();
        if (adapter != null && adapter.getCount() == 0 && photoInfos != null && photoInfos.size() > 0) {
            if (previewCover) {
                // A blank PhotoInfo at index 0 becomes the camera tile: getView draws it as the
                // cover icon and its empty image sends taps to onCameraClicked. It is inserted
                // into the list returned by the helper.
                photoInfos.add(0, new PhotoInfo());
            }

            adapter.addPhotos(photoInfos);
        }
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> infos) {
    }

    /**
     * Load callback from PhotoPickHelper; ignored once the adapter has rows, so a new load needs
     * clearPhotos first, as onActivityResult does.
     */
    @Override
    public void onPhotosLoaded(List<PhotoInfo> photoInfos) {
        if (adapter != null && photoInfos != null && adapter.getCount() == 0) {
            if (previewCover) {
                photoInfos.add(0, new PhotoInfo());
            }
            adapter.replacePhotos(photoInfos);
        }
    }

    /**
     * Turns the flat photo list into rows of columns items and keeps the selection state; a row's
     * first photo is at position times columns.
     */
    public static class PhotoGridAdapter extends BaseAdapter {
        /**
         * Photos shown in the grid.
         */
        public ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        /**
         * 可选择图片总数
         */
        public int pictureAmount = 0;
        public int maxFileSize = Integer.MAX_VALUE;
        /**
         * Paths chosen outside touch-sort mode, in tick order; seeded from the caller and sent to
         * the preview.
         */
        public ArrayList<String> selectedPaths = new ArrayList<String>();
        /**
         * Paths from the last restoreSelection call that matched no photo in the list it was
         * given; they still count toward the selection.
         */
        public ArrayList<String> preselectedPaths = new ArrayList<String>();
        /**
         * Created only in touch-sort mode and null otherwise; holds the ticked paths in check
         * order.
         */
        public ArrayList<String> sortedPaths;
        public LayoutInflater inflater;
        public Fragment fragment;
        public boolean touchSort = false;
        public boolean showCover = false;
        public boolean qrcodeScan = false;
        /**
         * 复选框样式
         */
        public int checkboxStyle;
        public String bucketId;

        /*
         * 显示图片列数，默认显示3列
         */
        public int columns = 3;

        /**
         * listener of events.
         */
        public PhotoPickListener listener;

        /**
         * Copies the caller's selected paths into its own list, so later changes here leave the
         * caller's list untouched.
         */
        public PhotoGridAdapter(Fragment fragment, int amount, int checkboxStyle, String bucketId, ArrayList<String> selectedPaths, boolean touchSort, int maxsize) {
            this.fragment = fragment;
            inflater = LayoutInflater.from(fragment.getActivity());
            pictureAmount = amount;
            maxFileSize = maxsize;
            this.checkboxStyle = checkboxStyle;
            this.bucketId = bucketId;
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                this.selectedPaths.addAll(selectedPaths);
            }
            this.touchSort = touchSort;
            if (touchSort) {
                sortedPaths = new ArrayList<>();
            }
        }

        /**
         * Counts rows, not photos: the photo count divided by columns, rounded up; 10 photos in 3
         * columns give 3 full rows plus 1 partial, so 4.
         */
        @Override
        public int getCount() {
            if (photos.size() % columns == 0) {
                return photos.size() / columns;
            } else {
                return photos.size() / columns + 1;
            }
        }

        /**
         * A row is not backed by a single item, so none is returned; getView reads photos
         * directly.
         */
        @Override
        public PhotoInfo getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each container's tag holds the PhotoInfo set in getView; in cover mode a tap picks the
         * photo or opens the camera, in QR-code mode it returns the path, otherwise it opens the
         * preview.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoInfo photoInfo = (PhotoInfo) v.getTag();

                if (showCover) {
                    if (photoInfo != null) {
                        try {
                            // The flag is set before the listener runs so the tapped photo is
                            // counted; for the blank cover entry it is cleared again so it does
                            // not stay selected.
                            photoInfo.selected = true;
                            if (listener != null) {
                                listener.onSelectionChanged();
                                if (!StringUtils.isEmpty(photoInfo.image)) {
                                    listener.onPhotoClicked(photoInfo.image);
                                } else {
                                    photoInfo.selected = false;
                                    listener.onCameraClicked();
                                }
                            }
                        } catch (Exception e) {
                            MLog.error("PhotoPickFragment", "xuwakao, exception occurs, e = " + e);
                        }
                    }
                } else if( qrcodeScan ){
                    Intent data = new Intent();
                    // The result key is the stored QR path if one was given, else the literal key
                    // name; the value is the tapped image path, or an empty string when it has
                    // none.
                    String qrcodePicPathValue = StringUtils.isEmpty(getQrcodePicPath()).booleanValue() ? "params_qrcode_pic_path" : getQrcodePicPath();
                    String picPath = photoInfo.image == null ? "" : photoInfo.image;
                    data.putExtra(qrcodePicPathValue, picPath);
                    // -1 equals Activity.RESULT_OK.
                    fragment.getActivity().setResult(-1, data);
                    fragment.getActivity().finish();
                }else {
                    Intent intent = new Intent(v.getContext(), PhotoPickPreviewActivity.class);
                    intent.putExtra("params_bucket_id", bucketId);
                    intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
                    // In touch-sort mode the ordered list overwrites the plain one under the same
                    // key.
                    if (touchSort) {
                        intent.putStringArrayListExtra("params_selected_paths", sortedPaths);
                        intent.putExtra("params_touch_sort", touchSort);
                    }
                    intent.putExtra("params_picture_amount", pictureAmount);
                    intent.putExtra("params_picture_max_size", maxFileSize);
                    // Position in the flat list so the preview can open at the tapped photo;
                    // request code 1001 brings its result back to onActivityResult.
                    intent.putExtra("params_preview_position", photos.indexOf(photoInfo));
                    fragment.getActivity().startActivityForResult(intent, 1001);
                }
            }
        };

        /**
         * Checkbox handler outside touch-sort mode. It marks the photo first, then undoes the
         * check if the file is too large or the count exceeds pictureAmount, and otherwise records
         * or drops the path.
         */
        public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    PhotoInfo photoInfo = (PhotoInfo) buttonView.getTag();
                    if (photoInfo != null) {
                        // Setting the flag before the limit test means the new photo is already
                        // counted by getSelectedPhotos.
                        photoInfo.selected = isChecked;
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                        FragmentActivity activity = fragment.getActivity();

                        // File.length() is in bytes and is 0 for a missing file, so such a file
                        // passes this test.
                        if (isChecked && !FP.empty(photoInfo.image) &&
                                (new File(photoInfo.image).length() > maxFileSize)) {
                            // setChecked(false) calls this listener again with isChecked false,
                            // which reaches the final branch and removes the path; the lines after
                            // it repeat that reset directly.
                            buttonView.setChecked(false);
                            selectedPaths.remove(photoInfo.image);
                            photoInfo.selected = false;

                            if (listener != null) {
                                listener.onSelectionChanged();
                            }

                            ((PhotoPickActivity) activity).showTipDialog(
                                    fragment.getString(R.string.str_photos_dialog_limit_title),
                                    String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxFileSize)),
                                    true);
                        } else if (isChecked && ((getSelectedPhotos().size() + getPreselectedPaths().size()) > pictureAmount)) {
                            // Reached when ticked photos plus preselected paths exceed
                            // pictureAmount; with an amount of 3 and 3 already chosen, the fourth
                            // makes 4 > 3 and is unchecked again.
                            buttonView.setChecked(false);
                            selectedPaths.remove(photoInfo.image);
                            photoInfo.selected = false;

                            if (listener != null) {
                                listener.onSelectionChanged();
                            }

                            ((PhotoPickActivity) activity).showTipDialog(
                                    fragment.getString(R.string.str_photos_dialog_limit_title),
                                    String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount),
                                    true);
                        } else {
                            // The contains test keeps each path listed once.
                            if (photoInfo.selected) {
                                if (!selectedPaths.contains(photoInfo.image)) {
                                    selectedPaths.add(photoInfo.image);
                                }
                            } else {
                                selectedPaths.remove(photoInfo.image);
                            }
                        }
                    }
                } catch (Exception e) {
                    MLog.error("PhotoPickFragment", "xuwakao, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Touch-sort checkbox handler: a check appends the path to sortedPaths unless it is
         * already there, too large or over the limit; an uncheck removes every copy of the path.
         */
        public CompoundButton.OnCheckedChangeListener sortCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    PhotoInfo photoInfo = (PhotoInfo) buttonView.getTag();
                    if (photoInfo != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (isChecked && sortedPaths.size() <= pictureAmount) {
                            // A path already in the list ends the call early, without the listener
                            // update at the bottom.
                            for (String path : sortedPaths) {
                                if (path.equals(photoInfo.image)) {
                                    return;
                                }
                            }
                            // Same byte-size test as the plain handler; this block calls the
                            // listener itself because its return skips the limit test and the
                            // final call.
                            if (!FP.empty(photoInfo.image) &&
                                    (new File(photoInfo.image).length() > maxFileSize)) {
                                buttonView.setChecked(false);
                                photoInfo.selected = !isChecked;
                                selectedPaths.remove(photoInfo.image);

                                if (listener != null) {
                                    listener.onSelectionChanged();
                                }

                                ((PhotoPickActivity) activity).showTipDialog(
                                        fragment.getString(R.string.str_photos_dialog_limit_title),
                                        String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxFileSize)),
                                        true);

                                return;
                            }
                            // With pictureAmount 3 and 3 paths already listed, 3 + 1 > 3 rejects
                            // the fourth.
                            if (sortedPaths.size() + 1 > pictureAmount) {
                                buttonView.setChecked(false);
                                photoInfo.selected = !isChecked;
                                selectedPaths.remove(photoInfo.image);

                                ((PhotoPickActivity) activity).showTipDialog(
                                        fragment.getString(R.string.str_photos_dialog_limit_title),
                                        String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount),
                                        true);
                            } else {
                                photoInfo.selected = isChecked;
                                // Appending keeps the check order, which becomes the returned
                                // order.
                                sortedPaths.add(photoInfo.image);
                            }
                        } else if (!isChecked) {
                            photoInfo.selected = false;
                            // An iterator lets matches be removed during the loop without a
                            // ConcurrentModificationException.
                            Iterator<String> iterator = sortedPaths.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().equals(photoInfo.image)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    // Refreshes the count for every outcome that did not return early.
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                } catch (Exception e) {
                    MLog.error("PhotoPickFragment", "xuwakao, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Builds one row: the holder is created once per new view, then up to six slots are filled
         * from photos starting at position times columns, and unused slots are hidden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PhotoItemHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_photo_pick, parent, false);
                holder = new PhotoItemHolder();

                holder.container1 = convertView.findViewById(R.id.container1);
                holder.container1.setOnClickListener(itemClickListener);
                holder.checkBox1 = (CheckBox) holder.container1.findViewById(R.id.selected);
                holder.checkBox1.setOnCheckedChangeListener(checkListener);
                holder.thumb1 = (RecycleImageView) convertView.findViewById(R.id.thumb1);

                holder.container2 = convertView.findViewById(R.id.container2);
                holder.container2.setOnClickListener(itemClickListener);
                holder.checkBox2 = (CheckBox) holder.container2.findViewById(R.id.selected);
                holder.checkBox2.setOnCheckedChangeListener(checkListener);
                holder.thumb2 = (RecycleImageView) convertView.findViewById(R.id.thumb2);

                holder.container3 = convertView.findViewById(R.id.container3);
                holder.container3.setOnClickListener(itemClickListener);
                holder.checkBox3 = (CheckBox) holder.container3.findViewById(R.id.selected);
                holder.checkBox3.setOnCheckedChangeListener(checkListener);
                holder.thumb3 = (RecycleImageView) convertView.findViewById(R.id.thumb3);

                holder.container4 = convertView.findViewById(R.id.container4);
                holder.container4.setOnClickListener(itemClickListener);
                holder.checkBox4 = (CheckBox) holder.container4.findViewById(R.id.selected);
                holder.checkBox4.setOnCheckedChangeListener(checkListener);
                holder.thumb4 = (RecycleImageView) convertView.findViewById(R.id.thumb4);

                holder.container5 = convertView.findViewById(R.id.container5);
                holder.container5.setOnClickListener(itemClickListener);
                holder.checkBox5 = (CheckBox) holder.container5.findViewById(R.id.selected);
                holder.checkBox5.setOnCheckedChangeListener(checkListener);
                holder.thumb5 = (RecycleImageView) convertView.findViewById(R.id.thumb5);

                holder.container6 = convertView.findViewById(R.id.container6);
                holder.container6.setOnClickListener(itemClickListener);
                holder.checkBox6 = (CheckBox) holder.container6.findViewById(R.id.selected);
                holder.checkBox6.setOnCheckedChangeListener(checkListener);
                holder.thumb6 = (RecycleImageView) convertView.findViewById(R.id.thumb6);

                //  封面不需要选择事件
                if(showCover || qrcodeScan){
                    // In cover and QR-code modes the boxes are hidden and unhooked so only the
                    // container tap does anything.
                    holder.checkBox1.setVisibility(View.GONE);
                    holder.checkBox2.setVisibility(View.GONE);
                    holder.checkBox3.setVisibility(View.GONE);
                    holder.checkBox4.setVisibility(View.GONE);
                    holder.checkBox5.setVisibility(View.GONE);
                    holder.checkBox6.setVisibility(View.GONE);
                    holder.checkBox1.setOnCheckedChangeListener(null);
                    holder.checkBox2.setOnCheckedChangeListener(null);
                    holder.checkBox3.setOnCheckedChangeListener(null);
                    holder.checkBox4.setOnCheckedChangeListener(null);
                    holder.checkBox5.setOnCheckedChangeListener(null);
                    holder.checkBox6.setOnCheckedChangeListener(null);
                }

                // Square thumbnails: the screen width less the 10 dp value from convertDpToPixel,
                // split by columns; a 1080 px screen with that value at 30 px gives (1080 - 30) /
                // 3 = 350 px high.
                int thumbWidth = (int) ((ResolutionUtils.getScreenWidth(this.fragment.getActivity())
                        - ResolutionUtils.convertDpToPixel(10F, this.fragment.getActivity())) / columns);
                RelativeLayout.LayoutParams thumb1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        thumbWidth);
                RelativeLayout.LayoutParams thumb2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        thumbWidth);
                RelativeLayout.LayoutParams thumb3 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        thumbWidth);
                RelativeLayout.LayoutParams thumb4 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        thumbWidth);
                RelativeLayout.LayoutParams thumb5 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        thumbWidth);
                RelativeLayout.LayoutParams thumb6 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        thumbWidth);
                holder.thumb1.setLayoutParams(thumb1);
                holder.thumb2.setLayoutParams(thumb2);
                holder.thumb3.setLayoutParams(thumb3);
                holder.thumb4.setLayoutParams(thumb4);
                holder.thumb5.setLayoutParams(thumb5);
                holder.thumb6.setLayoutParams(thumb6);

                // Set after the cover and QR-code block, so in touch-sort mode this listener
                // replaces whichever one was set above.
                if (touchSort) {
                    holder.checkBox1.setOnCheckedChangeListener(sortCheckListener);
                    holder.checkBox2.setOnCheckedChangeListener(sortCheckListener);
                    holder.checkBox3.setOnCheckedChangeListener(sortCheckListener);
                    holder.checkBox4.setOnCheckedChangeListener(sortCheckListener);
                    holder.checkBox5.setOnCheckedChangeListener(sortCheckListener);
                    holder.checkBox6.setOnCheckedChangeListener(sortCheckListener);
                }
                if (checkboxStyle != NO_SET) {
                    holder.checkBox1.setButtonDrawable(checkboxStyle);
                    holder.checkBox2.setButtonDrawable(checkboxStyle);
                    holder.checkBox3.setButtonDrawable(checkboxStyle);
                    holder.checkBox4.setButtonDrawable(checkboxStyle);
                    holder.checkBox5.setButtonDrawable(checkboxStyle);
                    holder.checkBox6.setButtonDrawable(checkboxStyle);
                }
                // The holder is stored on the view so a reused view skips the lookups and listener
                // setup; those settings therefore reflect the mode at the time the view was
                // created.
                convertView.setTag(holder);
            } else {
                holder = (PhotoItemHolder) convertView.getTag();
            }

            PhotoInfo info;
            // Index of the row's first photo; row 2 with 3 columns starts at 6 and shows photos 6
            // to 8.
            int pos = position * columns;
            // Only the very first slot of the list can be the cover tile.
            if (showCover && pos == 0) {
                //若为封面    不设置复选框，显示icon
                holder.container1.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView image = new ImageView(this.fragment.getActivity());
                image.setImageResource(R.drawable.bg_mobilelive_cover_image);
                relay.addRule(RelativeLayout.CENTER_IN_PARENT);
                image.setLayoutParams(relay);
                // Id 0 marks this added icon so the next branch can find and remove it when the
                // view is reused for an ordinary row.
                image.setId(0);
                ((RelativeLayout)holder.container1).addView(image);
                holder.container1.setBackgroundResource(R.drawable.bg_mobilelive_cover_take_pic);
                holder.thumb1.setVisibility(View.INVISIBLE);

                info = photos.get(pos);
                holder.container1.setTag(info);
            }else if(pos < photos.size()){
                //  若为图片    隐藏icon, 显示缩略图与复选框
                int num = ((RelativeLayout)holder.container1).getChildCount();
                // Walks backwards so removing a child does not shift the indexes still to be
                // checked.
                for(int i=num-1 ; i>=0 ; i--){
                    if(((RelativeLayout)holder.container1).getChildAt(i)!=null && ((RelativeLayout)holder.container1).getChildAt(i).getId() == 0){
                        ((RelativeLayout)holder.container1).removeViewAt(i);
                    }
                }
                if (holder.thumb1.getVisibility() == View.INVISIBLE) {
                    holder.thumb1.setVisibility(View.VISIBLE);
                }
                holder.container1.setVisibility(View.VISIBLE);
                info = photos.get(pos);
                holder.container1.setTag(info);
                // The tag is set before setChecked because setChecked calls the change listener
                // when the state flips, and the listener reads the tag to find the photo.
                holder.checkBox1.setTag(info);
                holder.checkBox1.setChecked(info.selected);
                // Falls back to the full image when no thumbnail path is known.
                String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader.loadImage(holder.thumb1, thumb, R.drawable.icon_default_live);
            }else{
                holder.container1.setVisibility(View.INVISIBLE);
            }

            // The next slots repeat the same fill-or-hide logic for the following offsets.
            if (pos + 1 < photos.size()) {
                holder.container2.setVisibility(View.VISIBLE);
                info = photos.get(pos + 1);
                holder.container2.setTag(info);
                holder.checkBox2.setTag(info);
                holder.checkBox2.setChecked(info.selected);
                String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader.loadImage(holder.thumb2, thumb, R.drawable.icon_default_live);
            } else {
                holder.container2.setVisibility(View.INVISIBLE);
            }

            if (pos + 2 < photos.size()) {
                holder.container3.setVisibility(View.VISIBLE);
                info = photos.get(pos + 2);
                holder.container3.setTag(info);
                holder.checkBox3.setTag(info);
                holder.checkBox3.setChecked(info.selected);
                String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader.loadImage(holder.thumb3, thumb, R.drawable.icon_default_live);
            } else {
                holder.container3.setVisibility(View.INVISIBLE);
            }

            if (pos + 3 < photos.size()) {
                holder.container4.setVisibility(View.VISIBLE);
                info = photos.get(pos + 3);
                holder.container4.setTag(info);
                holder.checkBox4.setTag(info);
                holder.checkBox4.setChecked(info.selected);
                String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader.loadImage(holder.thumb4, thumb, R.drawable.icon_default_live);
            } else {
                holder.container4.setVisibility(View.INVISIBLE);
            }

            if (pos + 4 < photos.size()) {
                holder.container5.setVisibility(View.VISIBLE);
                info = photos.get(pos + 4);
                holder.container5.setTag(info);
                holder.checkBox5.setTag(info);
                holder.checkBox5.setChecked(info.selected);
                String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader.loadImage(holder.thumb5, thumb, R.drawable.icon_default_live);
            } else {
                holder.container5.setVisibility(View.INVISIBLE);
            }

            if (pos + 5 < photos.size()) {
                holder.container6.setVisibility(View.VISIBLE);
                info = photos.get(pos + 5);
                holder.container6.setTag(info);
                holder.checkBox6.setTag(info);
                holder.checkBox6.setChecked(info.selected);
                String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader.loadImage(holder.thumb6, thumb, R.drawable.icon_default_live);
            } else {
                holder.container6.setVisibility(View.INVISIBLE);
            }
            // In the three-column layout the last three slots are set GONE after being filled, so
            // they take no space.
            if (this.columns < 6) {
                holder.container4.setVisibility(View.GONE);
                holder.container5.setVisibility(View.GONE);
                holder.container6.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * One set of views per slot; six slots cover the six-column maximum.
         */
        public class PhotoItemHolder {
            public View container1, container2, container3, container4, container5, container6;
            public RecycleImageView thumb1, thumb2, thumb3, thumb4, thumb5, thumb6;
            public CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6;
        }

        /**
         * Marks the given photos from a list of selected paths. In touch-sort mode the paths are
         * copied into sortedPaths in order and each flag is set to whether its path is listed.
         * Otherwise flags are only set, never cleared, and preselectedPaths keeps the paths that
         * matched none of these photos; with paths [a, b, c] and photos a and c, it ends as [b].
         */
        public final void restoreSelection(List<String> selectedPaths, List<PhotoInfo> photos) {
            if (touchSort) {
                sortedPaths.clear();
                sortedPaths.addAll(selectedPaths);
                for (PhotoInfo info : photos) {
                    info.selected = false;
                    for (String path : selectedPaths) {
                        if (path.equals(info.image)) {
                            info.selected = true;
                        }
                    }
                }
            } else {
                // Recomputed against the given list alone, so after addPhotos it reflects only the
                // batch just added.
                preselectedPaths.clear();
                preselectedPaths.addAll(selectedPaths);
                for (PhotoInfo info : photos) {
                    for (String path : selectedPaths) {
                        if (path.equals(info.image)) {
                            info.selected = true;
                            preselectedPaths.remove(path);
                        }
                    }
                }
            }
        }

        /**
         * Notifies only when something was removed.
         */
        public void clearPhotos() {
            if (this.photos != null && this.photos.size() > 0) {
                this.photos.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Replaces the list and re-marks the selection; with a null or empty list the current
         * photos are kept and only re-marked. The listener is always called, so setListener has to
         * run first.
         */
        public void replacePhotos(List<PhotoInfo> photos) {
            if (photos != null && photos.size() > 0) {
                this.photos.clear();
                // Selection is restored on the new list before it is added, so rows draw with the
                // right checks.
                restoreSelection(selectedPaths, photos);
                this.photos.addAll(photos);
            } else {
                restoreSelection(selectedPaths, this.photos);
            }

            listener.onSelectionChanged();
            notifyDataSetChanged();
        }

        /**
         * Appends the given photos, marking those already selected.
         */
        public void addPhotos(List<PhotoInfo> photos) {
            // Null or empty input leaves the list and the view untouched.
            if (photos != null && photos.size() > 0) {
                restoreSelection(selectedPaths, photos);
                this.photos.addAll(photos);
                notifyDataSetChanged();
            }
        }

        /**
         * Built fresh on each call by scanning the whole list, so the result is in grid order.
         */
        public ArrayList<PhotoInfo> getSelectedPhotos() {
            ArrayList<PhotoInfo> result = new ArrayList<PhotoInfo>();
            for (PhotoInfo photoInfo : photos) {
                if (photoInfo.selected) {
                    result.add(photoInfo);
                }
            }
            return result;
        }

        /**
         * Returns the adapter's own list, so a change made by the caller changes the selection
         * count.
         */
        public ArrayList<String> getPreselectedPaths() {
            return preselectedPaths;
        }

        /**
         * Null unless touch-sort mode is on.
         */
        public ArrayList<String> getSortedPaths() {
            return sortedPaths;
        }

        public void setListener(PhotoPickListener listener) {
            this.listener = listener;
        }

        public void setShowCover(boolean showCover) {
            this.showCover = showCover;
        }

        public void setQrcodeScan(boolean qrcodeScan) {
            this.qrcodeScan = qrcodeScan;
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }
    }

    /**
     * Implemented by the fragment's photoPickListener; the adapter calls it on selection changes
     * and taps.
     */
    public interface PhotoPickListener {
        /**
         * 照片复选框改变监听
         */
        void onSelectionChanged();
        /**
         * Called with the tapped image path in cover mode.
         */
        void onPhotoClicked(String path);
        void onCameraClicked();
    }

    /**
     * Preselected paths first, then ticked photos in grid order; used outside touch-sort mode and
     * as completePick's starting list.
     */
    public ArrayList<String> collectSelectedPaths() {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(adapter.getPreselectedPaths());
        for (PhotoInfo info : adapter.getSelectedPhotos()) {
            result.add(info.image);
        }
        return result;
    }
 }
