/*
 * Feeds a RecyclerView grid of local photos and videos, optionally headed by a camera card, and
 * reports taps through an ItemClickListener. setData fills the item list and notifies the view.
 * onCreateViewHolder then picks a photo or video holder from the item type. onBindViewHolder loads
 * the thumbnail through the image service and sets the check, mask and cutout views. Selection
 * lives in selectedResources: isSelected reads it, while remove and clearSelected shrink it.
 * Thumbnail load failures are recorded in failedPaths, which onClick hands to the listener along
 * with the holder's current position.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.mobile.config.BasicConfig;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageCacheStrategy;
import format.MediaFormatUtils;
import tv.athena.core.axis.Axis;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder> implements View.OnClickListener {

    public Context context;
    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;
    /**
     * The adapter's own list: the constructor copies the caller's entries into it, so clearing or
     * removing here leaves the caller's list object alone.
     */
    public ArrayList<LocalResource> selectedResources = new ArrayList<>();
    /**
     * Shown rows in order. When showCamera is on, index 0 is the camera card and each loaded
     * resource sits one position later.
     */
    public List<LocalResource> items = new ArrayList<>();
    public List<SelectableFilter> filters;
    /**
     * Set from outside. While true, every photo shows its mask, and videos outside a non-empty
     * selection show the disable mask.
     */
    public boolean multiSelect = false;
    public boolean showCheckBox;
    /**
     * Maps a bound position to the model string of a thumbnail that failed to load. Entries are
     * only added here, and a later failure at the same position overwrites the earlier one.
     */
    public SparseArray<String> failedPaths = new SparseArray<>();
    public boolean showCamera = true;
    public String pathPrefix;
    public int limit;

    public ResourceAdapter(
            @NonNull Context context,
            @Nullable List<LocalResource> selectedResources,
            @Nullable List<SelectableFilter> filters,
            boolean showCheckBox,
            boolean showCamera,
            @Nullable String pathPrefix, //spilt抠图本地卡片前缀, 该值有值代表当前在打开spilt抠图的本地,需要在之前就渲染本地带check标识的卡片
            int limit //和pathPrefix配合使用,少于limit数量的本地本地卡片加check标识
            ) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filters = filters;
        this.showCheckBox = showCheckBox;
        this.showCamera = showCamera;
        this.pathPrefix = pathPrefix;
        this.limit = limit;
        // A null or empty argument leaves the selection empty, which isSelected treats as
        // everything selected.
        if (selectedResources != null && selectedResources.size() > 0) {
            this.selectedResources.addAll(selectedResources);
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The camera card carries type 1, so onCreateViewHolder builds it with the photo layout.
        LocalResource item = getItem(position);
        return item.type;
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is past the end,
     * e.g. position 5 with 5 items.
     */
    @Nullable
    public LocalResource getItem(int position) {
        if (items.isEmpty()) {
            return null;
        }

        if (position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    /**
     * An empty selection means no restriction: every item counts as selected, so no video gets the
     * disable mask. Otherwise a linear scan matches with LocalResource.equals.
     */
    public final boolean isSelected(LocalResource item) {
        if (selectedResources == null || selectedResources.size() <= 0) {
            return true;
        }

        for (LocalResource l : selectedResources) {
            if (l.equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceViewHolder holder, int position) {
        LocalResource item = getItem(position);
        if (item == null) {
            return;
        }
        // The holder is stored on the view so the shared onClick can ask it for the item's current
        // position, which stays right after remove() before the item is rebound.
        holder.itemView.setTag(R.id.base_view_holder_position, holder);
        // One listener, the adapter itself, serves every row; onClick tells rows apart through the
        // holder tag set above.
        holder.itemView.setOnClickListener(this);
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (showCheckBox) {
                photoHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                photoHolder.checkView.setVisibility(View.GONE);
            }

            // The photo mask follows multiSelect alone, not whether this particular photo is
            // selected.
            photoHolder.mask.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            // Photo thumbnails load with a listener so failures can be recorded; the placeholder
            // colour shows until the image arrives.
            Axis.Companion.getService(IImageService.class).universalLoadUrl(
                    item.path,
                    photoHolder.thumbnail,
                    R.color.placeholderDefault,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Keyed by the position captured at bind time. Returning false lets
                            // Glide still notify the target as usual.
                            failedPaths.put(position, model + "");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    },
                    false,
                    false,
                    new ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE),
                    true,
                    -1
            );
            // Backgrounds are reset on every bind because holders are recycled. Without the else,
            // a reused holder would keep the placeholder from an earlier first-row bind.
            if (position == 0) {
                //给第一张图片加上placeholder
                photoHolder.thumbnail.setBackgroundResource(R.color.placeholderDefault);
            } else {
                photoHolder.thumbnail.setBackground(null);
            }
            //本地前N张图,加上选中标识
            if (pathPrefix != null && position < limit) {
                //处理spilt抠图本地的前N张图片的白框
                if (item.path != null && item.path.startsWith(pathPrefix)) {
                    // Example with limit 3: rows 0 to 2 whose path starts with pathPrefix get the
                    // placeholder background, and row 2 also shows the cutout entry and mask. A
                    // row in that range with another path loses even the row-0 background set
                    // above. Rows 3 and on hide the cutout views.
                    photoHolder.thumbnail.setBackgroundResource(R.color.placeholderDefault);
                    //第limit个图片增加抠图入口标识
                    if (position + 1 == limit) {
                        photoHolder.cutoutEntry.setVisibility(View.VISIBLE);
                        photoHolder.cutoutMask.setVisibility(View.VISIBLE);
                    } else {
                        photoHolder.cutoutEntry.setVisibility(View.GONE);
                        photoHolder.cutoutMask.setVisibility(View.GONE);
                    }
                } else {
                    photoHolder.thumbnail.setBackground(null);
                    photoHolder.cutoutEntry.setVisibility(View.GONE);
                    photoHolder.cutoutMask.setVisibility(View.GONE);
                }
            } else {
                // The cutout views are hidden in every non-showing branch, so a recycled holder
                // never carries them over.
                photoHolder.cutoutEntry.setVisibility(View.GONE);
                photoHolder.cutoutMask.setVisibility(View.GONE);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            if (showCheckBox) {
                videoHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.checkView.setVisibility(View.GONE);
            }
            // The camera card never reaches this branch, since its type 1 gives it a photo holder.
            videoHolder.durationText.setText(MediaFormatUtils.formatDuration(item.durationMs));
            boolean selected = isSelected(item);
            // Example: with multiSelect on and one video selected, every other video gets the
            // mask; with an empty selection, none does.
            videoHolder.disableMask.setVisibility(!selected && multiSelect ? View.VISIBLE : View.GONE);
            // Video thumbnails load without a failure listener, so they never add to failedPaths.
            Axis.Companion.getService(IImageService.class).universalLoadUrl(
                    item.path,
                    videoHolder.thumbnail,
                    R.color.placeholderDefault,
                    true,
                    true,
                    new ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE),
                    true,
                    -1
            );
        }
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the photo layout; every other value gets the video layout.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.brs_item_pic, parent, false);
            return new PhotoViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.brs_item_video, parent, false);
            return new VideoViewHolder(view);
        }
    }

    /**
     * After clearing, isSelected reports every item as selected. No redraw is triggered here, so
     * masks change only on the next bind or notify.
     */
    public void clearSelected() {
        selectedResources.clear();
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {

    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Reads the holder stored by onBindViewHolder. getBindingAdapterPosition can be
        // RecyclerView.NO_POSITION (-1) while a row is being removed, and that value is passed on
        // unchanged.
        ResourceViewHolder holder = (ResourceViewHolder) view.getTag(R.id.base_view_holder_position);
        if (holder != null && itemClickListener != null) {
            itemClickListener.onItemClick(view, holder.getBindingAdapterPosition(), failedPaths);
        }
    }

    public void remove(int position) {
        // Throws IndexOutOfBoundsException for a position outside items, before anything is
        // changed.
        LocalResource localResource = items.get(position);
        items.remove(position);
        // Drops the same resource from the selection by equals. notifyItemRemoved animates only
        // this row instead of rebinding the whole list.
        selectedResources.remove(localResource);
        notifyItemRemoved(position);
    }

    public void setData(List<LocalResource> localResources) {
        items.clear();
        if (showCamera) {
            // The camera card is a synthetic resource with type 1 and an android.resource URI to
            // the camera icon, so it renders through the photo holder like any picture. With 5
            // resources, items then holds 6, and resource 0 shows at position 1.
            LocalResource cameraResource = new LocalResource();
            //标识一个特殊的卡片 为相机卡片
            cameraResource.type = 1;
            //标识一个特殊的路径 为照相图标路径
            cameraResource.path = "android.resource://" + BasicConfig.getInstance().getAppContext().getPackageName()
                    + "/" + R.drawable.icon_multi_camera;
            items.add(cameraResource);
        }
        if (localResources != null && localResources.size() > 0) {
            items.addAll(localResources);
        }
        // A full refresh, since the whole list was replaced.
        notifyDataSetChanged();
    }

    /**
     * A common base lets the adapter hold photo and video holders alike, and lets onClick cast the
     * tag to one type.
     */
    public abstract static class ResourceViewHolder extends RecyclerView.ViewHolder {
        public ResourceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views from brs_item_pic; the camera card uses this holder too.
     */
    public static class PhotoViewHolder extends ResourceViewHolder {
        public final ImageView thumbnail;
        public final View mask;
        public final TextView checkView;
        public final View cutoutEntry;
        public final View cutoutMask;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_img);
            mask = itemView.findViewById(R.id.photo_mask);
            checkView = itemView.findViewById(R.id.photo_check);
            cutoutEntry = itemView.findViewById(R.id.cutoutEntryBtn);
            cutoutMask = itemView.findViewById(R.id.cutoutEntryMaskView);
        }
    }

    /**
     * Views from brs_item_video; checkView reuses the photo_check id.
     */
    public static class VideoViewHolder extends ResourceViewHolder {

        public final ImageView thumbnail;
        public final View disableMask;
        public final TextView checkView;
        public final TextView durationText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            disableMask = itemView.findViewById(R.id.disable_mask);
            checkView = itemView.findViewById(R.id.photo_check);
            durationText = itemView.findViewById(R.id.resource_duration_tv);
        }
    }
}
