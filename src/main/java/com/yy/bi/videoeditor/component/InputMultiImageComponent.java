/*
 * Lets the user fill an editor input that has several image slots, one per entry of the input
 * bean's getMultiPath(). Picked images are kept in selectedList and shown in a horizontal
 * RecyclerView, where they can be reordered by dragging, replaced or cropped. displayList is
 * selectedList padded to the slot count by padList; isValid and both getters read it. bindData
 * sets up the title and layout and then calls loadInitialImages, which sends existing images
 * through applyPickedImages. Picker and cropper results come back through onActivityResult: a full
 * pick replaces both lists, while a crop or a single replacement overwrites the entry at editIndex
 * and rebuilds displayList.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.SharedPrefs;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.MediaCropOption;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.utils.BitmapUtils;
import com.yy.bi.videoeditor.utils.UriResources;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.ItemEventListener;
import com.yy.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.yy.bi.videoeditor.widget.VeCornerImageView;
import com.yy.bi.videoeditor.widget.VeShadowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多图选择
 */
public class InputMultiImageComponent extends BaseInputComponent {

    /** VIEW **/
    public View rootView;
    public TextView titleView;
    public ImageView chooseIcon;
    public RecyclerView recyclerView;
    public View longPressTips;
    /** ADAPTER **/
    public MultiImageAdapter adapter;
    /** MODEL **/
    public List<UriResource> selectedList;
    /**
     * Same as selectedList when that already fills every slot (padList returns its input),
     * otherwise a longer copy that repeats images; when the last pick was empty it is that empty
     * list.
     */
    public List<UriResource> displayList;
    public final int itemSize = DisplayUtil.dipToPixels(64f);
    /**
     * Index into selectedList of the image whose popup was opened last; crop and replace results
     * are written there and are ignored while it is still -1.
     */
    public int editIndex = -1;
    /**
     * File the cropper writes to, set in onCrop; a crop result is ignored while this is empty or
     * null.
     */
    public String tempPath;

    public InputMultiImageComponent(@NonNull Context context, @NonNull ViewGroup fatherView, int position) {
        super(context, fatherView, position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        rootView = inflater.inflate(R.layout.video_editor_input_multi_img, container, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseIcon = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        longPressTips = rootView.findViewById(R.id.long_press_tips);
        // Must run after recyclerView is looked up, because it sets the layout manager and adapter
        // on that view.
        setupRecyclerView();
    }

    @Override
    public void initListener(@NonNull Context context) {
        // A tap anywhere on the row opens the picker with the current selection preselected.
        View.OnClickListener viewClickListener = this::onRootClick;
        rootView.setOnClickListener(viewClickListener);
    }

    @Override
    public void bindData(@NonNull InputBean data) {
        // A title holding %d gets the slot count, so "Pick %d photos" with three slots shows "Pick
        // 3 photos".
        if (data.title.contains("%d")) {
            titleView.setText(String.format(data.title, data.getMultiPath().size()));
        } else {
            titleView.setText(data.title);
        }

        // With a single slot the list is pinned to the parent's end with no top or left margin and
        // a negative right margin, and no drag helper is attached because there is nothing to
        // reorder.
        if (data.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -DisplayUtil.dpToPx(12f);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            // The callback receives the adapter, which implements ItemEventListener and handles
            // moves and drag start and end.
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
            new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        }
        // Runs last so the title and layout are already set; applyPickedImages may then replace
        // the title when there is more than one slot.
        loadInitialImages();
    }


    /**
     * Both lists start empty and the adapter exists before any data arrives, so getItemCount is 0
     * until images are applied.
     */
    public final void setupRecyclerView() {
        displayList = new ArrayList<>();
        selectedList = new ArrayList<>();
        adapter = new MultiImageAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public static class MultiImageViewHolder extends BaseViewHolder {

        public VeCornerImageView mImageView;

        public VeShadowLayout mShadowView;

        public ImageView mImgEditTip;

        public MultiImageViewHolder(View view) {
            super(view);
            mImageView = (VeCornerImageView) view.findViewById(R.id.img);
            mShadowView = view.findViewById(R.id.shadow_view);
            mImgEditTip = view.findViewById(R.id.image_edit_tip_iv);

        }
    }

    /**
     * Shows one cell per entry of selectedList and handles drag events; dragFrom and dragTo keep
     * the start and end of the current drag so onItemDragEnd can tell whether the order changed.
     */
    public class MultiImageAdapter extends RecyclerView.Adapter<MultiImageViewHolder> implements ItemEventListener {

        public int dragFrom = -1;
        public int dragTo = -1;

        @NonNull
        @Override
        public MultiImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_editor_item_simple_img, parent, false);
            return new MultiImageViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiImageViewHolder holder, int position) {
            ImageView imageView = holder.mImageView;
            // The listener keeps the position it was bound with; after a reorder, onItemDragEnd
            // calls notifyDataSetChanged, which rebinds every cell with its new position.
            imageView.setOnClickListener(v -> onImageClick(position, holder, v));
            Glide.with(imageView)
                    .load(selectedList.get(position).getUri())
                    .centerCrop()
                    .into(imageView);
            holder.mImgEditTip.setVisibility(View.VISIBLE);
        }

        private void onImageClick(int position, MultiImageViewHolder holder, View v) {
            if (longPressTips.getVisibility() == View.VISIBLE) {
                longPressTips.setVisibility(View.GONE);
            }
            //final image used to add new one
            if (position == selectedList.size()
                    && selectedList.size() < getInputBean().getMultiPath().size()) {
                pickImages(null);
            } else {
                // Remembers which image the popup acts on, so the crop or replace result later
                // lands on the same index in onActivityResult.
                editIndex = position;
                new ImagePopWindow(getFragment().getContext(), holder.itemView)
                        .setClickListener(new ImagePopWindow.OnImageActionListener() {
                            @Override
                            public void onReplace() {
                                // Opens a single-image picker with request code 1001;
                                // onActivityResult puts its first result at editIndex.
                                openImagePicker();
                            }

                            @Override
                            public void onCrop() {
                                // Cropping needs the slot's target width and height, which exist
                                // only for positions that have a matching entry in getMultiPath.
                                if (position >= getInputBean().getMultiPath().size()) {
                                    //currently not support add more than SRC size
                                    return;
                                }

                                InputMultiBean multiBean = getInputBean().getMultiPath().get(position);
                                Uri uri = selectedList.get(position).getUri();//if have mask file, mask must start at (0 , 0)
                                // The name mixes the source URI's hash with the position, so
                                // different images and slots write separate files in the input
                                // resource folder, e.g. position 2 ends in "_2.png".
                                tempPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(),
                                        "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + position + ".png");
                                // A readable mask file selects the mask cropper with a rectangle
                                // from (0,0) to the slot size; otherwise the plain cropper uses
                                // the slot size as both aspect and output.
                                if (hasMaskFile(multiBean)) {
                                    startMaskCropper(multiBean.mask, multiBean.width, multiBean.height, uri, tempPath);
                                } else {
                                    startCropper(multiBean.width, multiBean.height, uri, tempPath);
                                }
                            }
                        });
            }
        }

        @Override
        public int getItemCount() {
            return selectedList.size();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // While slots remain unfilled, a target at or past the end of selectedList is pulled
            // back by one, e.g. two images in three slots with target 2 becomes 1.
            if (selectedList.size() < getInputBean().getMultiPath().size() && toPosition >= selectedList.size()) {
                //重排顺序不能拖动到加号前面
                toPosition--;
            }
            // dragFrom is set only on the first move of a drag, while dragTo follows every move,
            // so together they hold where the whole drag started and ended.
            if (dragFrom == -1) {
                dragFrom = fromPosition;
            }
            dragTo = toPosition;
            // Swapping neighbours one step at a time shifts the items in between, so moving 0 to 2
            // in [A,B,C] gives [B,C,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(selectedList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(selectedList, i, i - 1);
                }
            }
            // Rebuilt so the padded list follows the new order.
            displayList = padList(selectedList, getInputBean().getMultiPath().size());//TODO maybe canbe optimized
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemDragEnd(int fromPosition, View itemView) {
            if (longPressTips.getVisibility() == View.VISIBLE) {
                longPressTips.setVisibility(View.GONE);
            }
            //clear elevation effect
            VeShadowLayout vsl = itemView.findViewById(R.id.shadow_view);
            // Undoes the raised look from onItemDragStart by zeroing offset, corners, blur and
            // colour.
            vsl.setDy(0f);
            vsl.setCornerRadius(0f);
            vsl.setShadowRadius(0f);
            vsl.setShadowColor(0);
            vsl.setInvalidateShadowOnSizeChanged(true);
            vsl.invalidateShadow();

            // A drag that returns to its start leaves dragFrom equal to dragTo and reports
            // nothing; the reset below lets the next drag record a fresh start.
            if (dragFrom != dragTo) {
                notifyDataSetChanged();
                notifyInputChanged();
            }
            dragFrom = -1;
            dragTo = -1;
        }

        @Override
        public void onItemDragStart(int fromPosition, View itemView) {
            VeShadowLayout vsl = itemView.findViewById(R.id.shadow_view);
            // Raised look while dragging: 4 dp downward offset, 6 dp corners and blur, and black
            // at alpha 0x80.
            vsl.setDy(DisplayUtil.dpToPx(4f));
            vsl.setCornerRadius(DisplayUtil.dpToPx(6f));
            vsl.setShadowRadius(DisplayUtil.dpToPx(6f));
            vsl.setShadowColor(0x80000000);
            vsl.setInvalidateShadowOnSizeChanged(true);
            vsl.invalidateShadow();
        }
    }

    @Override
    public boolean isValid(boolean outputToast) {
        // Since && binds tighter than ||, this is valid when at least one image is chosen or the
        // bean sets ignoreValid; the toast appears only when outputToast is true.
        if (displayList != null && displayList.size() != 0 || getInputBean().ignoreValid) {
            return true;
        } else {
            if (getInputBean() != null && outputToast) {
                VeServices.getInstance().getToastService().showToast(getInputBean().tips);
            }
            return false;
        }
    }

    public List<UriResource> getPaddedList() {
        // Returns the padded list, so two images in four slots give [A,B,A,B].
        return displayList;
    }

    public List<UriResource> getResultList() {
        return displayList;
    }

    /**
     * SharedPrefs key that records that the reorder hint was shown, so it appears at most once.
     */
    private static final String SHAREDPREF_SHOWED_REORDER_TIPS = "SHAREDPREF_SHOWED_REORDER_TIPS";

    private void onRootClick(View v) {
        if (longPressTips.getVisibility() == View.VISIBLE) {
            longPressTips.setVisibility(View.GONE);
        }
        pickImages(null);
    }

    public final void pickImages(List<UriResource> faceImages) {
        // With more than one slot, the picker gets preselected paths and one crop option per slot;
        // otherwise it opens without them.
        if (getInputBean().getMultiPath() != null && getInputBean().getMultiPath().size() > 1) {//SRC size > 1
            ArrayList<String> defaultUriPaths = new ArrayList<>();
            // faceImages comes from the face dialog and holds the images that passed detection; a
            // plain tap passes null and preselects the whole current selection.
            if (faceImages != null) {
                //add the images in which a face was found
                for (UriResource uriResource : faceImages) {
                    defaultUriPaths.add(uriResource.getUri().getPath());
                }
            } else {
                //select all
                for (UriResource uriResource : selectedList) {
                    defaultUriPaths.add(uriResource.getUri().getPath());
                }
            }

            ArrayList<MediaCropOption> mediaCropOptions = new ArrayList<>();
            for (InputMultiBean inputMultiBean : getInputBean().getMultiPath()) {
                MediaCropOption mediaCropOption = new MediaCropOption();
                // Each slot's width and height act as both aspect ratio and output size; a
                // non-empty mask is resolved against the input resource folder.
                mediaCropOption.aspectX = inputMultiBean.width;
                mediaCropOption.aspectY = inputMultiBean.height;
                mediaCropOption.outputX = inputMultiBean.width;
                mediaCropOption.outputY = inputMultiBean.height;
                if (inputMultiBean.mask != null && !inputMultiBean.mask.isEmpty()) {
                    mediaCropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(), inputMultiBean.mask);
                }
                mediaCropOptions.add(mediaCropOption);
            }
            //min-path could be smaller than path-size
            getMediaPicker().startImagePickerForResult(getFragment(), 11, getPickRequestCode(),
                    true, getInputBean().minPathCount == getInputBean().getMultiPath().size(), 1, getInputBean().getMultiPath().size(), defaultUriPaths,
                    mediaCropOptions, getPickerExtra());
        } else {
            getMediaPicker().startImagePickerForResult(getFragment(), 11, getPickRequestCode(),
                    false, null, false, getPickerExtra());
        }
    }

    /**
     * Decodes the image with 1080 by 1080 passed as bounds and asks the face service; a null
     * bitmap gives false, and the finally block recycles the bitmap whether detection returns or
     * throws.
     */
    public final boolean hasFace(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getContext(), uri, 1080, 1080);
            return (bitmap != null && VeServices.getInstance().getVenus().hasFace(bitmap));
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * @param defaultUriList input slots
     * @param originSrcList  picked images
     * @param resultList     collects the picked images in which a face was found
     * @return whether a picked image without a face was found
     */
    public final boolean collectFaceImages(List<InputMultiBean> defaultUriList, List<UriResource> originSrcList,
                                           @NonNull List<UriResource> resultList) {
        // Walks slots and picked images in pairs by index and checks only pairs whose slot needs
        // face detection; images past the slot count, slots without an image, and null URIs are
        // skipped without being flagged.
        boolean invalidFound = false;
        if (originSrcList != null && originSrcList.size() > 0
                && defaultUriList != null && defaultUriList.size() > 0) {
            for (int i = 0; i < defaultUriList.size(); i++) {
                InputMultiBean defaultBean = defaultUriList.get(i);
                if (i < originSrcList.size()) {
                    UriResource uriResource = originSrcList.get(i);
                    if (defaultBean.needFaceDetect()) {
                        //check src path
                        if (uriResource != null && uriResource.getUri() != null) {
                            boolean hasFace = hasFace(uriResource.getUri());
                            if (hasFace) {
                                // In applyPickedImages this list is the one named invalidUriList;
                                // it receives the images in which a face was found.
                                resultList.add(uriResource);
                            } else if (!invalidFound) {
                                // Once set, the flag stays true, and the loop keeps going so
                                // resultList still gathers every face image.
                                invalidFound = true;
                            }
                        }
                    }
                }
            }
        }
        return invalidFound;
    }

    public final boolean hasMaskFile(InputMultiBean inputMultiBean) {
        // True only when a mask name is set and the file it resolves to in the input resource
        // folder exists and is readable.
        boolean fileExists = false;
        if (inputMultiBean.mask != null && inputMultiBean.mask.length() > 0) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getInputResourcePath(), inputMultiBean.mask));
            if (file.exists() && file.canRead()) {
                fileExists = true;
            }
        }
        return fileExists;
    }

    /**
     * Returns the input itself when it already has sizeMax or more items; otherwise it returns a
     * new list that repeats the input from the start, so [A,B,C] with sizeMax 5 gives [A,B,C,A,B].
     * The input must not be empty when it is shorter than sizeMax, which applyPickedImages ensures
     * by passing empty lists through unpadded.
     */
    public final <E> List<E> padList(List<E> input, int sizeMax) {
        if (input.size() >= sizeMax) {
            return input;
        }

        List<E> output = new ArrayList<>(input);
        int index = 0;
        int inputSize = input.size();
        int need = sizeMax - inputSize;
        for (int i = 0; i < need; i++) {
            output.add(input.get(index));
            index++;
            index = index % inputSize;
        }
        return output;
    }

    public final void startCropper(int aspectX, int aspectY, Uri uri, String tempPath) {
        VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
        // Aspect and output share the same values, so the cropped result is exactly the slot's
        // pixel size, written to tempPath.
        cropOption.aspectX = aspectX;
        cropOption.aspectY = aspectY;
        cropOption.outputX = aspectX;
        cropOption.outputY = aspectY;

        cropOption.outputFormat = 1;
        Uri output = Uri.fromFile(new File(tempPath));
        VEImageCropperActivity.start(getFragment(), uri, output, cropOption, getCropRequestCode());
    }


    public final void startMaskCropper(String maskPath, int dstWidth, int dstHeight, Uri uri, String tempPath) {
        // The rectangle starts at the origin, the only placement the mask cropper is given.
        Rect rect = new Rect(0, 0, dstWidth, dstHeight);
        File maskFile = new File(VideoEditOptions.getResAbsolutePath(getInputResourcePath(), maskPath));
        Uri maskUri = Uri.fromFile(maskFile);
        VEMaskImageCropperActivity.launchWithMask(getFragment(), uri, maskUri, rect, tempPath, getCropRequestCode());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK is ignored and returns false, whatever the request.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        } else if (requestCode == getPickRequestCode()) {
            List<UriResource> sourceList = null;
            sourceList = getMediaPicker().parseImageResults(requestCode, resultCode, data);

            // List.hashCode combines its elements' hashes in order, so a result that hashes the
            // same as the current selection is treated as unchanged and dropped.
            if (sourceList != null && selectedList.hashCode() != sourceList.hashCode()) {
                return applyPickedImages(sourceList, true);
            } else {
                return false;
            }
        } else if (requestCode == getCropRequestCode()) {
            if (TextUtils.isEmpty(tempPath)) {
                return false;
            }
            // The cropped file replaces the image at editIndex; displayList is rebuilt, the
            // adapter rebinds, and the change is reported.
            Uri tempUri = Uri.fromFile(new File(tempPath));
            if (tempUri != null && editIndex >= 0 && selectedList.size() > 0) {
                selectedList.set(editIndex, new UriResource(tempUri, 10000L));
                displayList = padList(selectedList, getInputBean().getMultiPath().size());//TODO maybe canbe optimized
                adapter.notifyDataSetChanged();
                notifyInputChanged();
                return true;
            }
        } else if (requestCode == 1001) {
            List<UriResource> sourceList = null;
            sourceList = getMediaPicker().parseImageResults(requestCode, resultCode, data);

            if (sourceList != null && editIndex >= 0 && selectedList.size() > 0) {
                selectedList.set(editIndex, sourceList.get(0));
                displayList = padList(selectedList, getInputBean().getMultiPath().size());//TODO maybe canbe optimized
                adapter.notifyDataSetChanged();
                notifyInputChanged();
                return true;
            }
        }
        // A crop result without a usable index or selection also ends here.
        return false;
    }

    public final boolean applyPickedImages(List<UriResource> sourceList, boolean isFromNotFullSelected) {
        List<UriResource> invalidUriList = new ArrayList<>();
        // Face detection runs before anything is adopted; if any checked image has no face, a
        // dialog appears, the selection stays as it was and false is returned, and confirming
        // reopens the picker with the images that passed preselected.
        boolean foundInvalidImages = collectFaceImages(getInputBean().getMultiPath(), sourceList, invalidUriList);
        if (foundInvalidImages) {
            showConfirmDialog(getContext().getString(R.string.video_editor_select_a_face_photo), getContext().getString(R.string.video_editor_okay), (dialog, id) -> {
                onFaceDialogConfirm(invalidUriList, dialog, id);
            });
            return false;
        }
        // The picked list is adopted as is, so later set and swap calls change this same list
        // object.
        selectedList = sourceList;
        displayList = sourceList.isEmpty() ? sourceList : padList(sourceList, getInputBean().getMultiPath().size());


        // With images present the row shows an arrow icon, reveals the list and takes a negative
        // bottom margin; with none it shows the add icon and hides the list.
        if (sourceList.size() > 0) {
            //swap the right icon symbol
            chooseIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.video_editor_ic_input_right_arrow));
            //show image settings
            recyclerView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            params.bottomMargin = -DisplayUtil.dpToPx(10f);
            rootView.setLayoutParams(params);
        } else {
            chooseIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.video_editor_bg_add_image));
            recyclerView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Scrolling is delayed so it runs after the rebind has laid out the new items. The
            // target is the position of the last selected image.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //scroll to the end of the selected images
                    recyclerView.scrollToPosition(Math.max(0, selectedList.size() - 1));
                }
            }, 100L);
        }

        // With more than one slot the fixed multi-image title replaces the title set in bindData.
        if (getInputBean().getMultiPath().size() > 1) {
            titleView.setText(R.string.video_editor_multi_image_title);
        }
        // The reorder hint appears only when it was never shown before, there is more than one
        // slot and more than one image; the flag is saved right away.
        if (!SharedPrefs.getBoolean(SHAREDPREF_SHOWED_REORDER_TIPS, false)
                && getInputBean().getMultiPath().size() != 1
                && selectedList.size() > 1) {
            longPressTips.setVisibility(View.VISIBLE);
            SharedPrefs.putBoolean(SHAREDPREF_SHOWED_REORDER_TIPS, true);
        }
        // loadInitialImages passes false, so images the bean already had are shown without
        // reporting an input change.
        if (isFromNotFullSelected) {
            notifyInputChanged();
        }
        return true;
    }

    public final void openImagePicker() {
        // Uses request code 1001, which onActivityResult treats as replacing the image at
        // editIndex.
        getMediaPicker().startImagePickerForResult(getFragment(), 11,
                1001, false, null, false, getPickerExtra());
    }

    public final void showConfirmDialog(String message, String positiveText, DialogInterface.OnClickListener onPositiveClick) {
        Activity activity = getFragment().getActivity();
        // With no host activity, or one that is finishing or destroyed, no dialog is shown and the
        // callback never runs; once shown, it can only be closed by its buttons.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(message)
                    .setNegativeButton(R.string.video_editor_cancel, null)
                    .setPositiveButton(positiveText, onPositiveClick)
                    .setCancelable(false)
                    .show();
        }
    }

    private void onFaceDialogConfirm(List<UriResource> invalidUriList, DialogInterface dialog, int id) {
        // Reopens the multi-slot picker with the face images preselected.
        pickImages(invalidUriList);
    }

    /**
     * load the images already set on the input bean
     */
    public final void loadInitialImages() {
        // Reads the images already stored on the input bean; when there are none, the component
        // keeps its empty state.
        List<UriResource> uris = UriResources.parseMultiSelectData(getInputBean());
        if (uris != null && uris.size() > 0) {
            applyPickedImages(uris, false);
        }
    }
}
