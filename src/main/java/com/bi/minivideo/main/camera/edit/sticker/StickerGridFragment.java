/*
 * Shows stickers in a grid and reports taps to an OnStickerClickListener. Items come either from
 * an Integer list stored in the arguments by newInstance or, when none is given, from the
 * EditActivity's EffectBrushViewModel. onCreateView builds the list and an adapter around that
 * same list object, onViewCreated calls initData, which observes the model's load state and starts
 * a load, and onViewStateChanged refills the shared list and refreshes the grid. Taps on local
 * effects that are not yet prepared start their download instead of reaching the listener.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.bi.minivideo.main.camera.edit.viewmodel.ActionResult;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerGridFragment<T> extends Fragment {

    public GridView gridView;
    public TextView loadingText;//加载贴纸的提示文本

    /**
     * Created in onCreateView and null before then.
     */
    public StickerGridAdapter adapter = null;
    /**
     * Null until onCreateView runs; holds Integer ids from the arguments or LocalEffectItem
     * objects from the view model.
     */
    public List<T> items;
    /**
     * Only set by initData, so it stays null when the arguments supplied a non-empty list.
     */
    public EffectBrushViewModel brushViewModel;
    public OnStickerClickListener listener;

    public StickerGridFragment() {

    }

    /**
     * 刷新数据列表，通过{@link EffectBrushViewModel}加载
     *
     * @param view 刷新按钮
     */
    private void refreshData(View view) {
        // Restarts the load; its outcome comes back through onViewStateChanged.
        brushViewModel.loadIfNotLoading();
    }

    private void onViewStateChanged(ActionResult actionResult) {
        // States other than the three handled below leave the view unchanged.
        if (actionResult == null) return;
        // 加载成功
        if (actionResult.getState() == 4L) {
            ArrayList<LocalEffectCategory> categories = brushViewModel.getCategoryList();
            // Cleared before refilling so repeated success states do not duplicate entries.
            items.clear();

            List<LocalEffectItem> localEffectItems = new ArrayList<>();
            // Only the icons of the first category whose extend type is STICKER are shown; if none
            // matches, the grid ends up empty.
            for(LocalEffectCategory category : categories) {
                if (category.category.getExtendObj().type == StickerGroupExpandJson.StickerType.STICKER) {
                    localEffectItems = category.icons;
                    break;
                }
            }

            for(LocalEffectItem item : localEffectItems) {
                // Prepares each listed item up front; onItemClicked forwards only items whose
                // state is prepared.
                brushViewModel.prepareLocalEffect(item);
                items.add((T) item);
            }
            adapter.notifyDataSetChanged();
            loadingText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else if(actionResult.getState() == 5L) {
            // 加载失败，点击提示文本重新加载

            loadingText.setVisibility(View.VISIBLE);
            // A positive tips value is passed to setText as a string resource id; otherwise a
            // generic retry message is shown.
            if (actionResult.getTips() > 0) {
                loadingText.setText(actionResult.getTips());
            } else {
                loadingText.setText(R.string.no_data_click_refresh);
            }
            // Tapping the text reloads; the loading branch below removes this listener again.
            loadingText.setOnClickListener(this::refreshData);

        } else if (actionResult.getState() == 1L) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setOnClickListener(null);// 加载数据的时候可以禁止点击刷新
            loadingText.setText(R.string.loading);
        }
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id){
        // Without a listener a tap does nothing, not even starting a download.
        if (listener != null) {
            T data = items.get(position);
            if (data instanceof LocalEffectItem) {
                LocalEffectItem item = (LocalEffectItem) data;
                // 未下载完成时先触发下载
                if (item.state != LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED) {
                    // The tap is consumed here; the user must tap again once the item is prepared.
                    brushViewModel.prepareLocalEffect((LocalEffectItem) data);
                    ToastUtil.showToast(R.string.downloading);
                    return;
                }
            }
            // The grid position is passed as the id argument.
            listener.onStickerClick(items.get(position), position);
        }
    }

    /**
     * 如果是本地贴纸adapter的item就是LocalEffectItem
     */
    public static <T> StickerGridFragment<T> newInstance(@Nullable ArrayList<T> stickers, int entranceId, String url) {
        // A raw instance serves any T; it is returned unchecked as StickerGridFragment<T>.
        StickerGridFragment fragment = new StickerGridFragment();
        Bundle bundle = new Bundle();
        if (stickers != null && !stickers.isEmpty()) {
            // Only a list whose first element is an Integer is stored; other lists are dropped and
            // the grid then depends on the view model.
            if (stickers.get(0) instanceof  Integer) {
                bundle.putIntegerArrayList("PARAM_STICKER_LIST", (ArrayList)stickers);
            }
        }
        bundle.putString("PARAM_STICKER_URL", url);
        bundle.putInt("PARAM_ENTRANCE_ID", entranceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Needs items from onCreateView, and getViewLifecycleOwner only works once a view exists, so
     * it runs from onViewCreated.
     */
    public final void initData() {
        // The host must be an EditActivity, or this cast throws ClassCastException.
        EditActivity activity = (EditActivity) getActivity();
        Bundle bundle = getArguments();
        // A non-empty list from the arguments skips the view model entirely, as does a missing
        // activity or bundle.
        if (activity == null || bundle == null || !items.isEmpty()) return;

        // These defaults apply when the fragment was not built through newInstance.
        String url = bundle.getString("PARAM_STICKER_URL", "https://stickers.example/decal/common");
        int entranceId = bundle.getInt("PARAM_ENTRANCE_ID", 2);

        brushViewModel = activity.getBrushViewModel(entranceId, url);
        // Observing with the view lifecycle owner ties updates to the fragment's view lifecycle.
        brushViewModel.getLoadState().observe(getViewLifecycleOwner(), this::onViewStateChanged);
        brushViewModel.loadIfNotLoading();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        loadingText = view.findViewById(R.id.loading_text);
        gridView = view.findViewById(R.id.sticker_grid_view);
        gridView.setOnItemClickListener(this::onItemClicked);

        loadingText.setVisibility(View.GONE); //先隐藏加载提示
        // bundle.get returns the list stored by newInstance, or null when none was stored.
        items = bundle != null ? (List<T>) (bundle.get("PARAM_STICKER_LIST")) : null;
        if (items == null) {
            items=new ArrayList<>(); //如果没有传进来的贴纸列表，则使用空列表
        }
        // The adapter keeps this same list object, so later edits to items reach it after
        // notifyDataSetChanged.
        adapter = new StickerGridAdapter(getContext(), items);
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public interface OnStickerClickListener {
        /**
         * Receives the tapped element and its grid position.
         */
        void onStickerClick(Object sticker, int id);
    }

    public class StickerGridAdapter extends BaseAdapter {
        public Context context;
        /**
         * Holds the fragment's list object; getView checks each element's runtime type.
         */
        public List<String> items;

        public StickerGridAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so taps are identified by position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new view stores its ViewHolder as a tag, and a reused view
            // reads it back instead of looking up the ImageView again.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.simple_gridview_item, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = view.findViewById(R.id.image_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 展示贴纸的图片

            Object data = getItem(position);
            // 根据数据类型选择加载方式
            if (data instanceof LocalEffectItem) {
                LocalEffectItem item = (LocalEffectItem)data;
                ImageLoadUtils.loadImageWithPlaceholder(holder.imageView, item.info.thumb, R.drawable.panel_buffer_image);
            } else if (data instanceof Integer) {
                ImageLoadUtils.loadResourceImage(holder.imageView, (Integer)data);
            } else if (data instanceof Bitmap) {
                holder.imageView.setImageBitmap((Bitmap)data);
            }

            return view;
        }

        public class ViewHolder {
            public ImageView imageView;
        }
    }
}
