/*
 * Lists the albums delivered by PhotoPickHelper and routes the user's choice. It asks the helper
 * to load albums with itself as the callback, and it fills AlbumAdapter only while the adapter is
 * still empty. In preview-cover mode a tap returns the album's folder name and bucket id to the
 * host activity. Otherwise a tap opens PhotoPickActivity with the fragment's arguments plus the
 * bucket id, and a successful pick is forwarded as the activity's result. The arguments also act
 * as mutable state: PhotoPickActivity can push extras back into them, and they are saved with the
 * instance state.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickFragment extends BaseFragment implements PhotoPickCallback {
    /**
     * Read in onCreateView from the saved state or the arguments. It decides between returning the
     * album directly and opening the photo grid.
     */
    public boolean        previewCover;
    public AlbumAdapter   adapter;
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AlbumInfo info = adapter.getItem(position);
            if (info == null) {
                return;
            }
            final boolean loggable = MLog.isLogLevelAboveVerbose();
            if (!loggable) MLog.verbose("AlbumPickFragment", "devlog, info = " + info);
            // In preview-cover mode the album itself is the answer, so the host activity finishes
            // here with the album's folder name and bucket id.
            if (previewCover) {
                Intent intent = new Intent();
                intent.putExtra("params_folder_name", info.folder);
                intent.putExtra("params_bucket_id", info.bucketId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // The full arguments are forwarded so the photo screen gets the same options. The
                // extra below overrides any bucket id already in them.
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                intent.putExtras(getArguments());
                intent.putExtra("params_bucket_id", info.bucketId);
                startActivityForResult(intent, 2003);
            }
        }
    };

    private List<AlbumInfo> localAlbumList = new ArrayList<AlbumInfo>();

    public static AlbumPickFragment newInstance(Bundle args) {
        AlbumPickFragment fragment = new AlbumPickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ListView listView;

    /**
     * activity 结果回调
     * 1. 选图成功则直接带结果返回
     * 2. 返回码为 2 时把返回的参数合并到 arguments
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the PhotoPickActivity launched above are handled; any other request
        // code is ignored.
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (resultCode == 2) {
                if (data != null) {
                    getArguments().putAll(data.getExtras());
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_sharp_girl_pick_albums, container, false);
        Bundle bundle;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }

        previewCover = bundle.getBoolean("params_preview_cover", false);

        listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new AlbumAdapter(getActivity());
        listView.setAdapter(adapter);

        // The albums arrive through onAlbumsLoaded, which skips a null adapter, so the adapter
        // must be created before this call.
        PhotoPickHelper.getInstance().loadAlbums(getActivity(), this);
        return contentView;
    }

    /**
     * The arguments and the current flag are saved together so that onCreateView can rebuild from
     * the saved bundle alone.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(getArguments());
        outState.putBoolean("params_preview_cover", previewCover);
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> list) {
        // Because of the empty-adapter check, only the first list that fills the adapter is shown.
        // Later deliveries are dropped instead of being appended twice.
        if (adapter != null && list != null && adapter.getCount() == 0) {

            // Prepends a "REQUEST_ALL_PHOTOS" entry whose count is the sum of every album and
            // whose cover is the first album's. For example, albums of 3 and 5 give 8. The passed
            // list itself is changed. On an empty list get(0) throws; the error is logged and the
            // list is shown without the entry.
            if (previewCover) {
                try {
                    int i = 0;
                    for (AlbumInfo albumInfo : list) {
                        i += albumInfo.count;
                    }
                    AlbumInfo aInfo = new AlbumInfo();
                    aInfo.folder = getActivity().getString(R.string.str_photos_album_pick_all_folder);
                    aInfo.bucketId = "REQUEST_ALL_PHOTOS";
                    aInfo.count = i;
                    aInfo.image = list.get(0).image;
                    aInfo.thumb = list.get(0).thumb;
                    list.add(0, aInfo);
                } catch (Exception e) {
                    MLog.error("AlbumPickFragment", e);
                }
            }
            adapter.addAlbums(list);
        }
    }

    @Override
    public void onPhotosLoaded(List<PhotoInfo> list) {

    }

    /**
     * Keeps albums in arrival order; items are only appended.
     */
    public static class AlbumAdapter extends BaseAdapter {

        public List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

        public LayoutInflater inflater;

        public AlbumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public AlbumInfo getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and then recycled, with its child views cached in a
            // ViewHolder tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_sharp_albums, parent, false);
                holder = new ViewHolder();
                holder.thumb = (RecycleImageView) view.findViewById(R.id.thumb);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.count = (TextView) view.findViewById(R.id.count);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AlbumInfo info = getItem(position);
            final boolean loggable = MLog.isLogLevelAboveVerbose();
            if (!loggable) MLog.verbose("AlbumPickFragment", "devlog, LocalAlbumModel.AlbumInfo2 = " + info);
            if (info == null) {
                return view;
            }

            // The thumbnail is preferred. The full image is used when FP.empty reports the
            // thumbnail empty, with icon_default_live passed as the default drawable.
            String url = FP.empty(info.thumb) ? info.image : info.thumb;

            ImageLoader.loadImage(
                    holder.thumb,
                    url,
                    R.drawable.icon_default_live);

            holder.name.setText(info.folder);
            // The count is shown in brackets, so 12 becomes "(12)".
            holder.count.setText("(" + String.valueOf(info.count) + ")");
            return view;
        }

        /**
         * A null or empty list adds nothing, but the list view is still told to refresh.
         */
        public void addAlbums(List<AlbumInfo> list) {
            if (list != null && list.size() > 0) {
                albums.addAll(list);
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public RecycleImageView thumb;
            public TextView         name;
            public TextView         count;
        }
    }
}
