/*
 * Lets the user pick several mp4 clips through the media picker, shows them as a horizontal
 * thumbnail strip, and lets each thumbnail be reordered by dragging, replaced or cropped.
 * createView inflates the layout and calls initRecycler, and bindData must come after it because
 * it uses titleView, gridView and adapter. A click on the root view loads a time window from a
 * segments JSON file, then opens the multi-picker with one crop option per slot. onActivityResult
 * switches on the request code: it replaces the whole list, or puts a cropped or re-picked item at
 * editIndex. Cropping and replacing depend on editIndex and tempPath, which the thumbnail popup
 * sets first.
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
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.yy.bi.videoeditor.widget.VeCornerImageView;
import com.yy.bi.videoeditor.widget.ItemEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.util.common.FileUtils;

/**
 * 输入视频组件
 *
 */

public class InputSmartVideoComponent extends BaseInputComponent<String> {

    /**
     * Assigned in createView and null until it runs; chooseView and gridView swap visibility
     * depending on whether any clips are picked.
     */
    public TextView titleView;
    public ImageView chooseView;
    public RecyclerView gridView;
    public View rootView;
    /**
     * Picked clips in display order. initRecycler creates it empty, picker results replace it
     * whole, and drags reorder it in place. The adapter reads it directly, so it must not be null
     * once the strip is bound.
     */
    public List<UriResource> resources;
    public ResourceAdapter2 adapter;
    /**
     * Thumbnail width in pixels (64dp), used to scroll the strip toward its end after a new pick.
     */
    public int thumbSize = com.dralavo.commonutil.util.DisplayUtil.dipToPixels(64.0F);
    /**
     * Picker time window in milliseconds. loadSegmentRange derives both ends, and bindData seeds
     * segmentEndMs from maxLength.
     */
    public int segmentStartMs;
    public int segmentEndMs;
    /**
     * Position of the thumbnail the popup acts on, -1 until one is clicked. The crop and replace
     * result branches write to this index.
     */
    public int editIndex = -1;
    /**
     * Output path for the pending crop. onCrop sets it and the crop result branch reads it back.
     */
    public String tempPath;

    public InputSmartVideoComponent(@NonNull Context context, @NonNull ViewGroup parent, int reqCode) {
        super(context, parent, reqCode);
    }

    /**
     * The range must be loaded first, because startMultiCrop passes segmentStartMs and
     * segmentEndMs to the picker.
     */
    private void onChooseClicked(View v) {
        loadSegmentRange();
        startMultiCrop();
    }

    public final void startMultiCrop() {
        // Current clip paths pre-fill the picker, so the user edits the existing selection instead
        // of starting over.
        ArrayList<String> initList = new ArrayList<>();
        for (UriResource resource : resources) {
            initList.add(resource.getUri().getPath());
        }
        ArrayList<MediaCropOption> cropOptions = new ArrayList<>();
        for (InputMultiBean m : getInputBean().getMultiPath()) {
            MediaCropOption mediaCropOption = new MediaCropOption();
            // A zero width or height on a slot falls back to the input-wide value. For example,
            // slot width 0 with input width 720 gives aspectX and outputX of 720.
            mediaCropOption.aspectX = m.width == 0 ? getInputBean().width : m.width;
            mediaCropOption.aspectY = m.height == 0 ? getInputBean().height : m.height;
            mediaCropOption.outputX = m.width == 0 ? getInputBean().width : m.width;
            mediaCropOption.outputY = m.height == 0 ? getInputBean().height : m.height;
            // The mask path is set only for a non-empty mask name, resolved against the resource
            // directory.
            if (m.mask != null && !m.mask.isEmpty()) {
                mediaCropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getResourceDir(), m.mask);
            }
            mediaCropOption.maxLength = m.maxLength == 0 ? getInputBean().maxLength : m.maxLength;
            mediaCropOption.aspectRatioType = m.aspectRatioType;
            cropOptions.add(mediaCropOption);
        }
        // The picker is limited to the mp4 extension, and its crop options line up with the
        // multiPath slots in order.
        getMediaPicker().startMediaPickerForResult(getFragment(), this.segmentStartMs, this.segmentEndMs
                , new String[]{"mp4"}, 3, getRequestCode(), true, false, 1, 10, initList,
                cropOptions);
    }

    /**
     * Sends paths ending in .mp4 to the picker's video cropper and all other paths to the image
     * cropper. Both report under getCropRequestCode, which onActivityResult handles.
     */
    public final void cropResource(int aspectX, int aspectY, int maxLength, Uri uri, String tempPath) {

        // If the file is missing, a toast is shown and no cropper starts, so no crop result
        // arrives.
        if (!FileUtils.isFileExists(uri.getPath())) {
            VeServices.getInstance().getToast().showResMessage(R.string.video_editor_str_error_for_file_no_exist);
            return;
        }
        if (isVideoPath(uri.getPath())) {
            getMediaPicker().startVideoCropperForResult(getFragment(), uri.getPath(), tempPath, maxLength, aspectX, aspectY, 0, 3, false, getCropRequestCode());
        } else {
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = aspectX;
            cropOption.aspectY = aspectY;
            // Output size equals the aspect values, so the aspect numbers also serve as the pixel
            // size.
            cropOption.outputX = aspectX;
            cropOption.outputY = aspectY;
            // The suffix test ignores case. A .jpg path gets format 2 and anything else, including
            // .jpeg, gets 1.
            if (uri.getPath().toLowerCase().endsWith(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }
            VEImageCropperActivity.start(getFragment(), uri, Uri.fromFile(new File(tempPath)), cropOption, getCropRequestCode());
        }
    }

    /**
     * Reads the whole file in 1024-char chunks and parses it as one JSON object. If the file can't
     * be opened or read, or isn't a JSON object, it prints the stack trace and returns null. The
     * finally block closes the reader on every path.
     */
    public final JSONObject readJsonFile(String file) {
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            char[] buffer = new char[1024];
            StringBuilder stringBuilder = new StringBuilder();
            int count;
            // read returns -1 at end of file, which ends the loop.
            while ((count = reader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, count);
            }
            final String json = stringBuilder.toString();
            reader.close();
            return new JSONObject(json);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so callers see later reorders and replacements.
     */
    public List<UriResource> getResourceList() {
        return resources;
    }

    /**
     * Must run before the strip is laid out, because getItemCount reads resources without a null
     * check.
     */
    public final void initRecycler() {
        resources = new ArrayList<>();
        adapter = new ResourceAdapter2();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);
    }

    /**
     * The suffix test ignores case. A null path gives false.
     */
    public final boolean isVideoPath(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Takes the smallest and largest entries of the segments array as seconds and converts them to
     * milliseconds. For example, [1.5, 0.2, 3] gives 200 and 3000. A missing file or a missing
     * array leaves the previous values unchanged.
     */
    public final void loadSegmentRange() {
        String segmentPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), getInputBean().segmentRelativePath);
        if (FileUtils.isFileExists(segmentPath)) {
            JSONObject jsonObject = readJsonFile(segmentPath);
            JSONArray segmentList = jsonObject == null ? null : jsonObject.optJSONArray("segments");
            if (segmentList == null) {
                return;
            }
            double minValue = Double.MAX_VALUE;
            double maxValue = 0;
            // optDouble gives NaN for non-numeric entries, and NaN fails both comparisons, so such
            // entries are skipped. Because maxValue starts at 0, a negative value never becomes
            // the end.
            for (int i = 0; i < segmentList.length(); i++) {
                double value = segmentList.optDouble(i);
                if (value < minValue) {
                    minValue = value;
                }
                if (value > maxValue) {
                    maxValue = value;
                }
            }
            // With an empty array, minValue stays Double.MAX_VALUE, and the int cast saturates it
            // to Integer.MAX_VALUE.
            segmentStartMs = (int) (minValue * 1000);
            segmentEndMs = (int) (maxValue * 1000);
        }
    }

    /**
     * Single pick limited to mp4, under the fixed request code 1009 that onActivityResult matches.
     */
    public final void pickImage() {
        getMediaPicker().startMediaPickerForResult(getFragment(), 0, new String[]{"mp4"}, 3, 1009, false);
    }

    @Override
    public boolean validate(boolean alertTips) {
        // An empty or null list fails unless ignoreValid is set. The tip toast appears only when
        // alertTips is true.
        if ((resources == null || resources.size() == 0) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && alertTips) {
                VeServices.getInstance().getToast().showText(getInputBean().tips);
            }
            return false;
        }
        return true;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindData(@NonNull InputBean data) {
        // A title containing %d is filled with the slot count. For example, "Pick %d" with 3 slots
        // shows "Pick 3".
        if (data.title.contains("%d")) {
            titleView.setText(String.format(data.title, data.getMultiPath().size()));
        } else {
            titleView.setText(data.title);
        }
        // A single slot aligns the strip to the parent's end with a negative right margin and gets
        // no drag. Multiple slots get an ItemTouchHelper driven by the adapter.
        if (data.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = -DisplayUtil.dpToPx(12.0F);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(gridView);
        }
        // Stays in effect until loadSegmentRange finds a segments array and overwrites it.
        this.segmentEndMs = data.maxLength;
    }


    @Override
    public void bindClick(@NonNull Context context) {
        // The whole root view is the click target, not just chooseView.
        rootView.setOnClickListener(v -> {
            onChooseClicked(v);
        });
    }

    @Override
    public void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        rootView = inflater.inflate(R.layout.video_editor_input_resource, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseView = rootView.findViewById(R.id.choose_tv);
        gridView = rootView.findViewById(R.id.choose_gridview);
        initRecycler();
    }

    /**
     * Returns true only when a branch consumed the result. Cancelled results and unknown codes
     * return false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getRequestCode()) {
            // A null parse result keeps the old list. Any non-null list, even an empty one,
            // replaces it.
            List<UriResource> resourceList = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (resourceList == null) {
                return false;
            }
            resources = resourceList;
            if (resources.size() > 0) {
                chooseView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                chooseView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // After 100 ms, scrolls by count times thumbSize pixels. For example, 4 clips
                // scroll 4 × 64dp, which moves toward the last item.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridView.scrollBy(resources.size() * thumbSize, 0);
                    }
                }, 100);
            }
            // With multiple slots, the %d title from bindData is replaced by a fixed string once
            // clips are picked.
            if (getInputBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.video_editor_multi_video_title);
            }
            notifyDataChanged();
        } else if (requestCode == getCropRequestCode()) {
            // The cropper's output at tempPath replaces the item at editIndex.
            Uri uri = Uri.fromFile(new File(tempPath));
            resources.set(editIndex, new UriResource(uri, 10000));
            adapter.notifyDataSetChanged();
            notifyDataChanged();
        } else if (requestCode == 1009) {
            // Only the first parsed item is used, and it replaces the item at editIndex.
            List<UriResource> resourceList = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (resourceList != null && !resourceList.isEmpty()) {
                resources.set(editIndex, resourceList.get(0));
                adapter.notifyDataSetChanged();
                notifyDataChanged();
                return true;
            }
            return false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Binds resources to thumbnails. bindData hands it to SimpleItemTouchHelperCallback as the
     * ItemEventListener that receives move and click events.
     */
    public class ResourceAdapter2 extends RecyclerView.Adapter<MultiResourceViewHolder> implements com.yy.bi.videoeditor.widget.ItemEventListener {

        /**
         * dragFrom keeps the first position of the current gesture and dragTo the latest one. Both
         * are -1 between gestures.
         */
        public int dragFrom = -1;
        public int dragTo = -1;

        /**
         * Moves the item by adjacent swaps. For example, moving from 0 to 2 swaps (0,1) then
         * (1,2), so the item ends at 2 and the two after it shift left.
         */
        @Override
        public void onItemChanged(int fromPosition, int toPosition) {
            // Only the first step of a gesture records dragFrom, so the pair spans the whole
            // gesture rather than the last step.
            if (dragFrom == -1) {
                dragFrom = fromPosition;
            }
            dragTo = toPosition;
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            this.notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Treated as the end of a gesture. If the net move changed position, everything is rebound
         * and listeners are notified. A drag from 1 to 2 and back to 1 leaves both at 1, so
         * nothing is sent.
         */
        @Override
        public void onItemClick(int mPosition, View view) {
            if (dragFrom != dragTo) {
                // A full rebind is needed because onBindViewHolder captures position in each click
                // listener, and notifyItemMoved alone leaves those positions stale.
                notifyDataSetChanged();
                notifyDataChanged();
            }
            dragFrom = dragTo = -1;
        }

        @Override
        public void onItemLongClick(int mPosition, View view) {
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MultiResourceViewHolder holder, int position) {
            ImageView imageView = holder.mImageView;
            // The position is captured at bind time, which is why reorders need a full rebind
            // before clicks act on the right item.
            holder.mImageView.setOnClickListener(v -> {
                onThumbnailClick(position, holder, v);
            });
            Glide.with(imageView).load(resources.get(position).getUri()).centerCrop().into(imageView);
        }

        private void onThumbnailClick(int position, MultiResourceViewHolder holder, View v) {
            if (position == resources.size() && getInputBean().minPathCount == 1) {
                startMultiCrop();
                return;
            }
            // Recorded before the popup opens, so both result branches know which item to
            // overwrite.
            editIndex = position;
            ImagePopWindow w = new ImagePopWindow(getFragment().getContext(), holder.itemView);
            w.setClickListener(new ImagePopWindow.OnImageActionListener() {
                @Override
                public void onReplace() {
                    pickImage();
                }

                @Override
                public void onCrop() {
                    Uri uri = resources.get(position).getUri();
                    InputMultiBean inputMultiBean = null;
                    // Positions beyond the configured slots use a default bean with zero sizes, so
                    // the width, height and maxLength come from the input-wide values.
                    if (getInputBean().getMultiPath().size() > position) {
                        inputMultiBean = getInputBean().getMultiPath().get(position);
                    } else {
                        inputMultiBean = new InputMultiBean(uri.getPath(), 0, 0, true, null, false, "", 0, 3, "");
                    }
                    // The uri hash and position in the name give each item's crop its own file in
                    // the resource directory.
                    tempPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + position + ".mp4");
                    int width = inputMultiBean.width == 0 ? getInputBean().width : inputMultiBean.width;
                    int height = inputMultiBean.height == 0 ? getInputBean().height : inputMultiBean.height;
                    int maxLength = inputMultiBean.maxLength == 0 ? getInputBean().maxLength : inputMultiBean.maxLength;
                    cropResource(width, height, maxLength, uri, tempPath);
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
     * Holds the rounded thumbnail and the edit-tip icon found in the item layout.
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
