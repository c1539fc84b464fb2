/*
 * Android input component that lets the user fill a fixed set of video slots as a horizontal
 * thumbnail strip, then reorder, replace or crop each clip. createView inflates the layout and
 * builds the RecyclerView, then bindInput sets the title and layout from the slot count, attaches
 * drag-reorder only when there is more than one slot, and loads clips already recorded in the
 * input bean. Pickers and croppers are launched through the fragment, and onActivityResult routes
 * their results by request code into the shared resources list. The adapter renders that same
 * list, and selectedIndex links a tapped thumbnail to the crop or replace result that comes back
 * later.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.MediaCropOption;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.utils.UriResources;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.ItemEventListener;
import com.yy.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.yy.bi.videoeditor.widget.VeCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputMultiVideoComponent extends BaseInputComponent<ArrayList> {

    public View rootView;
    public TextView titleView;
    public ImageView emptyView;
    public RecyclerView recyclerView;
    public MultiResourceAdapter adapter;
    public List<UriResource> resources;
    /**
     * Width of one thumbnail, 64dp in pixels, used as the per-item scroll distance in
     * updateResources.
     */
    public int thumbSizePx = DisplayUtil.dipToPixels(64.0F);
    public int mediaRequestCode;
    /**
     * Copied from the input in bindInput and used as the picker limit only in multi-slot mode.
     */
    public int maxLength;
    /**
     * Stays -1 until a thumbnail is tapped; crop and replace results are written at this index, so
     * it must point at a valid item before those results arrive.
     */
    public int selectedIndex = -1;

    public InputMultiVideoComponent(@NonNull Context context, @NonNull ViewGroup parent, int code) {
        super(context, parent, code);
    }

    /**
     * Runs the list-changed hook before opening the picker.
     */
    private void onAddClick(View view) {
        onResourceListChanged();
        openMediaPicker();
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onResourceListChanged() {
    }

    /**
     * With more than one slot, the multi picker gets the current clip paths as preselected files
     * and one crop option per slot; otherwise the single picker uses only the input's maxLength.
     */
    public final void openMediaPicker() {
        if (getInputBean().getMultiPath() != null && getInputBean().getMultiPath().size() > 1) {
            ArrayList<String> files = new ArrayList<>();
            for (UriResource resource : resources) {
                files.add(resource.getUri().getPath());
            }
            ArrayList<MediaCropOption> options = new ArrayList<>();
            for (InputMultiBean multiBean : getInputBean().getMultiPath()) {
                MediaCropOption cropOption = new MediaCropOption();
                // A zero slot dimension falls back to the input's value, e.g. slot width 0 with
                // input width 720 gives aspectX and outputX of 720.
                cropOption.aspectX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                cropOption.aspectY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                cropOption.outputX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                cropOption.outputY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                // The mask path is resolved against the input resource folder only when the slot
                // names a non-empty mask.
                if (multiBean.mask != null && !multiBean.mask.isEmpty()) {
                    cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(), multiBean.mask);
                }
                cropOption.maxLength = multiBean.maxLength == 0 ? getInputBean().maxLength : multiBean.maxLength;
                cropOption.aspectRatioType = multiBean.aspectRatioType;
                options.add(cropOption);
            }
            // The flag after true is whether minPathCount equals the slot count, e.g. 3 slots with
            // minPathCount 3 gives true.
            getMediaPicker().startMediaPickerForResult(getFragment(), maxLength, mediaRequestCode, new String[]{"mp4"}, 3, getRequestCode(), true, getInputBean().minPathCount == getInputBean().getMultiPath().size() , getInputBean().minPathCount, getInputBean().getMultiPath().size(), files, options);
        } else {
            getMediaPicker().startMediaPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp4"}, 3, getRequestCode(), false);
        }
    }

    /**
     * The cropped clip is written to path, and the result returns under getCropRequestCode, where
     * tempPath is read back.
     */
    public final void startVideoCropper(int aspectX, int aspectY, int maxLength, Uri uri, String path) {
        getMediaPicker().startVideoCropperForResult(getFragment(), uri.getPath(), path, maxLength, aspectX, aspectY, 0, 3, false, getCropRequestCode());
    }

    /**
     * Returns the live list reference, so callers that change it change the adapter's data.
     */
    public List<UriResource> getResourceList() {
        return resources;
    }

    /**
     * Returns the same list object as getResourceList; no copy is made.
     */
    public List<UriResource> getResourceSnapshot() {
        return resources;
    }

    /**
     * The output size is set equal to the aspect values, so the aspect numbers also act as output
     * pixel dimensions.
     */
    public final void cropImage(int aspectX, int aspectY, Uri uri, String path) {
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = aspectX;
        option.aspectY = aspectY;
        option.outputX = aspectX;
        option.outputY = aspectY;
        option.outputFormat = 1;
        VEImageCropperActivity.start(getFragment(), uri, Uri.fromFile(new File(path)), option, getCropRequestCode());
    }

    /**
     * Must run before bindInput, which attaches the drag helper to this adapter and RecyclerView;
     * starting with an empty list lets getItemCount work before any data loads.
     */
    public final void setupRecyclerView() {
        resources = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        adapter = new MultiResourceAdapter();
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Case-insensitive suffix check; null returns false.
     */
    public final boolean isMp4(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Swaps in the new list reference; the adapter reads the outer field, so it sees the new list
     * after the refresh below.
     */
    public final void updateResources(List<UriResource> resources, Boolean notifyChange) {
        this.resources = resources;

        if (resources.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Delayed 100 ms so the scroll runs after the refresh has laid out; scrolling by count
            // times thumbnail width, e.g. 3 × 64dp, moves the strip to its end.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy((InputMultiVideoComponent.this.resources.size()) * thumbSizePx, 0);
                }
            }, 100);
        }
        // Only multi-slot inputs get this fixed title, replacing the one set in bindInput.
        if (getInputBean().getMultiPath().size() > 1) {
            titleView.setText(R.string.video_editor_multi_video_title);
        }
        // Initial loading passes false, so data restored from the input is not reported as a user
        // change.
        if (notifyChange) {
            notifyInputChanged();
        }
    }

    @Override
    public boolean checkValid(boolean isNotifyErrorTips) {
        // Fails on an empty or null list unless the input sets ignoreValid, and shows the input's
        // tips text only when asked to.
        if ((null == resources || resources.size() == 0) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && isNotifyErrorTips) {
                VeServices.getInstance().getToastService().showToast(getInputBean().tips);
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the selected clip's max length, so selectedIndex must already be set by a thumbnail
     * tap.
     */
    public final void pickReplacementMediaAt() {
        // 1009: request code for replacing the selected item
        getMediaPicker().startMediaPickerForResult(getFragment(), (int) resources.get(selectedIndex).getMaxLength(), new String[]{"mp4"}, 3, 1009, false);
    }

    /**
     * Only a non-empty parse replaces the list; otherwise the empty list from setupRecyclerView
     * stays.
     */
    public final void loadResourcesFromInput() {
        List<UriResource> uriResources = UriResources.parseMultiSelectData(getInputBean());
        if (uriResources != null && uriResources.size() > 0) {
            updateResources(uriResources, false);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindInput(@NonNull InputBean input) {
        // A title with %d gets the slot count, e.g. "Pick %d clips" with 3 slots becomes "Pick 3
        // clips".
        if (input.title.contains("%d")) {
            titleView.setText(String.format(input.title, input.getMultiPath().size()));
        } else {
            titleView.setText(input.title);
        }
        // A single slot pins the strip to the parent's end with wrap-content width and a -12dp
        // right margin and gets no drag support; several slots get the drag helper, which reports
        // moves to the adapter.
        if (input.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.topMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = -DisplayUtil.dpToPx(12.0F);
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else {
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        // Set before loading so the value is ready for any later picker launch.
        maxLength = input.maxLength;
        loadResourcesFromInput();
    }

    @Override
    public void bindListeners(@NonNull Context context) {
        // The whole root view acts as the add target.
        rootView.setOnClickListener(view -> onAddClick(view));
    }

    @Override
    public void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching; the parent adds it through getView.
        rootView = inflater.inflate(R.layout.video_editor_input_resource, parent, false);

        titleView = rootView.findViewById(R.id.title_tv);
        emptyView = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);

        setupRecyclerView();
    }

    /**
     * Set in onCrop just before a cropper starts and read when the crop result returns to build
     * the new clip's URI.
     */
    public String tempPath;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This local shadows the field, so the field is reached through this.resources below.
        List<UriResource> resources = null;
        // Any cancelled or failed result is reported as unhandled before the request code is
        // checked.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getRequestCode()) {
            // picker: selected resource
            resources = getMediaPicker().parseVideoResults(requestCode, resultCode, data);

            if (resources == null) {
                return false;
            }
            // A picker result replaces the whole list and reports the change.
            updateResources(resources, true);
        } else if (requestCode == getCropRequestCode()) {
            // cropper: cropped resource
            Uri u = Uri.fromFile(new File(tempPath));
            // The cropped file replaces the selected clip, with the fixed value 10000 as its
            // length.
            this.resources.set(selectedIndex, new UriResource(u, 10000L));
            adapter.notifyDataSetChanged();
            notifyInputChanged();
        } else if (requestCode == 1009) {
            // replace resource
            resources = getMediaPicker().parseImageResults(requestCode, resultCode, data);

            if (resources == null) {
                return false;
            }
            // Only the first parsed result is used for the replacement.
            this.resources.set(selectedIndex, resources.get(0));
            adapter.notifyDataSetChanged();
            notifyInputChanged();
        } else {
            // False tells the caller this request code is not handled here.
            return false;
        }
        return true;
    }

    /**
     * Renders the outer resources list plus an optional trailing add cell, and receives drag moves
     * and clicks through ItemEventListener.
     */
    public class MultiResourceAdapter extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemEventListener {

        /**
         * First source and latest target of the current drag; both are reset to -1 in onItemClick.
         */
        public int dragFromPosition = -1;
        public int dragToPosition = -1;

        @Override
        public void onItemChanged(int fromPosition, int targetPosition) {
            // While an add cell sits at index resources.size(), a target on it is pulled back one,
            // e.g. 2 clips in 3 slots with target 2 becomes 1.
            if(resources.size() < getInputBean().getMultiPath().size() && targetPosition >= resources.size()){
                targetPosition -- ;
            }
            // Only the first move of a drag records its starting position.
            if(dragFromPosition == -1){
                dragFromPosition = fromPosition;
            }
            dragToPosition = targetPosition;
            // Adjacent swaps shift the item step by step, e.g. moving 0 to 2 swaps (0,1) then
            // (1,2), turning A,B,C into B,C,A.
            if (fromPosition < targetPosition) {
                for (int i = fromPosition; i < targetPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > targetPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            // Uses the clamped target so the view matches the list.
            notifyItemMoved(fromPosition, targetPosition);
        }

        @Override
        public void onItemClick(int position, View view) {

            // Treated as the end of a drag: a net move rebinds every row, refreshing captured
            // positions, and reports the change; dragging back to the start reports nothing.
            if(dragFromPosition != dragToPosition){
                notifyDataSetChanged();
                notifyInputChanged();
            }
            dragFromPosition= -1;
            dragToPosition = -1;
        }

        @Override
        public void onItemLongClick(int position, View view) {

        }

        @Override
        public int getItemCount() {
            // The extra count is the add cell, shown while slots remain empty.
            if (resources.size() < getInputBean().getMultiPath().size()){
                return resources.size() + 1;
            }
            return resources.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MultiResourceViewHolder holder, final int position) {
            VeCornerImageView mImageView = holder.mImageView;
            // The listener captures the bound position, so rows must be rebound after a reorder to
            // keep it correct.
            mImageView.setOnClickListener(view -> onThumbClick(position, holder, view));

            // The position just past the last clip is the add cell.
            if (position == resources.size()) {
                if (getInputBean() != null && getInputBean().getMultiPath().size() == resources.size()) {
                    mImageView.setBackground(null);
                    mImageView.setImageDrawable(null);
                } else {
                    mImageView.setBackground(getContext().getResources().getDrawable(R.drawable.video_editor_img_add_normal));
                    Glide.with(mImageView.getContext()).load(getContext().getResources().getDrawable(R.drawable.video_editor_ic_choose_img_add)).into(mImageView);
                    holder.mImgEditTip.setVisibility(View.GONE);
                }
            } else {
                // Clip rows show a center-cropped thumbnail and the edit tip.
                Glide.with(mImageView).load(resources.get(position).getUri()).centerCrop().into(mImageView);
                holder.mImgEditTip.setVisibility(View.VISIBLE);
            }
        }

        private void onThumbClick(int position, MultiResourceViewHolder holder, View view) {
            // Tapping the add cell opens the picker; tapping a clip selects it and offers replace
            // or crop.
            if (position == resources.size() && resources.size() < getInputBean().getMultiPath().size()) {
                openMediaPicker();
                return;
            }

            selectedIndex = position;

            final ImagePopWindow window = new ImagePopWindow(InputMultiVideoComponent.this.getFragment().getContext(), holder.itemView);
            window.setClickListener(new ImagePopWindow.OnImageActionListener() {
                @Override
                public void onReplace() {
                    pickReplacementMediaAt();
                }

                @Override
                public void onCrop() {
                    // Crop size and max length come from the slot at this position, with zero
                    // values falling back to the input's.
                    InputMultiBean multiBean = getInputBean().getMultiPath().get(position);

                    Uri uri = resources.get(position).getUri();
                    int width = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                    int height = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                    int maxLength = multiBean.maxLength == 0 ? getInputBean().maxLength : multiBean.maxLength;
                    // Mp4 clips go to the video cropper and others to the image cropper; the temp
                    // name under the input resource folder combines the URI hash and position,
                    // e.g. position 1 ends in "_1.mp4".
                    if (isMp4(uri.getPath())) {
                        tempPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(),"/tmp_img_abc_ttt_" + uri.hashCode()+"_"+position +".mp4");
                        startVideoCropper(width, height, maxLength, uri, tempPath);
                    } else {
                        tempPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(),"/tmp_img_abc_ttt_" + uri.hashCode()+"_"+position +".png");
                        cropImage(width, height, uri, tempPath);
                    }
                }
            });
        }

        @NonNull
        @Override
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.video_editor_item_simple_img, parent, false);
            return new MultiResourceViewHolder(view);
        }
    }

    /**
     * Caches the thumbnail and edit-tip views for reuse by the adapter.
     */
    public static class MultiResourceViewHolder extends BaseViewHolder {
        public VeCornerImageView mImageView;
        public ImageView mImgEditTip;

        public MultiResourceViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.img);
            mImgEditTip = view.findViewById(R.id.image_edit_tip_iv);
        }
    }
}
