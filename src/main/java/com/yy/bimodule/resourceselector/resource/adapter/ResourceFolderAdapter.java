/*
 * Lists media folders with cover, name and resource count, marking one as selected, and forwards
 * taps to an ItemClickListener. setFolders replaces the list and resolves the selected folder to
 * an index. setSelectedFolder moves only the mark, and both redraw the whole list.
 * onBindViewHolder shows the mark on the row whose position equals selectedPosition. Each row
 * carries its bound position as a tag, which onClick passes to the listener with no failed-path
 * map.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.athena.core.axis.Axis;

public class ResourceFolderAdapter extends RecyclerView.Adapter<ResourceFolderAdapter.FolderViewHolder> implements View.OnClickListener {

    public List<LocalResourceFolder> folders = new ArrayList<>();
    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;
    public Context context;
    /**
     * An index into folders, not a folder; it defaults to the first row.
     */
    public int selectedPosition = 0;

    public ResourceFolderAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Throws if position is out of range; there is no null fallback here.
     */
    public LocalResourceFolder getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Falls back to 0 when the folder is null, the list is empty or no entry equals it, so an
     * unknown folder highlights the first row. Example: with three folders and one equal to the
     * third, it returns 2.
     */
    public final int indexOf(LocalResourceFolder folder) {
        int count = getItemCount();
        if (folder == null || count <= 0) {
            return 0;
        }
        for (int i = 0; i < count; i++) {
            if (folder.equals(folders.get(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        // The bind-time position goes under the keyed tag, apart from the holder that
        // FolderViewHolder stores with the plain setTag.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        LocalResourceFolder folder = getFolder(position);
        holder.folderName.setText(folder.getName());
        // The count is the size of the folder's resource list, formatted with the default locale's
        // digits.
        holder.imageCount.setText(String.format(Locale.getDefault(), "%d", folder.resourceList.size()));
        Axis.Companion.getService(IImageService.class).loadUrl(folder.getCoverPath(), holder.cover, R.drawable.rs_img_place_holder, -1);
        if (selectedPosition == position) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tag's space, so the row layout does not shift between selected
            // and unselected.
            holder.selectedTag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.brs_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public void setFolders(List<LocalResourceFolder> folders, LocalResourceFolder selectedFolder) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }
        // Resolved after the new list is in place, so the index refers to the new contents.
        selectedPosition = indexOf(selectedFolder);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedFolder(LocalResourceFolder f) {
        selectedPosition = indexOf(f);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        Integer tag = (Integer) view.getTag(R.id.base_view_holder_position);
        if (tag != null && itemClickListener != null) {
            // Passes null for failed paths, so a listener shared with ResourceAdapter must cope
            // with that.
            itemClickListener.onItemClick(view, tag, null);
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView folderName;
        public ImageView cover;
        public TextView imageCount;
        public ImageView selectedTag;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.folder_name_tv);
            cover = itemView.findViewById(R.id.folder_cover);
            imageCount = itemView.findViewById(R.id.image_num_tv);
            selectedTag = itemView.findViewById(R.id.selected_tag);
            itemView.setTag(this);
        }
    }
}
