/*
 * Binds one beauty filter item to its list adapter, so that a tap on the item's view selects that
 * item in the adapter.
 */
package beauty.filter.ui

import android.view.View
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel

/**
 *
 *  美颜滤镜的数据Presenter
 */
class LocalEffectItemPresenter(
        val localEffectItem: LocalEffectItem,
        model: BottomBeautyMainViewModel?,
        beautyFilterRecyclerViewAdapter: BeautyFilterRecyclerViewAdapter
) {

    private val adapter: BeautyFilterRecyclerViewAdapter = beautyFilterRecyclerViewAdapter

    /**
     * 滤镜item点击
     *
     * @param view 点击的item
     */
    fun onItemClick(view: View) {
        // The clicked view is not used; the selection depends only on the bound item.
        adapter.selectEffectItem(localEffectItem)
    }
}
