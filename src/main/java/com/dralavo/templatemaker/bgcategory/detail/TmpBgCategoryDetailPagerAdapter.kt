/*
 * Feeds a pager with one TmpBgCategoryDetailFragment per IVideoData in the base adapter's current
 * list, each built with the shared categoryId. Items are identified by id(): the diff callback,
 * getItemId and containsItem all compare on it. Changes to the current list are forwarded to the
 * single listener given to setListener.
 */
package com.dralavo.templatemaker.bgcategory.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import com.dralavo.templatemaker.bean.IVideoData

/**
 * 背景分类详情页adapter
 */
class TmpBgCategoryDetailPagerAdapter (fragmentActivity : FragmentActivity)
    : BaseFragmentStateAdapter<IVideoData>(fragmentActivity = fragmentActivity ){

    /**
     * Passed to every fragment built afterwards; null is sent as an empty string.
     */
    var categoryId : String? = null

    /**
     * diff 回调
     */
    private val itemCallBack: DiffUtil.ItemCallback<IVideoData> = object :
        DiffUtil.ItemCallback<IVideoData>() {
        override fun areItemsTheSame(
            oldItem: IVideoData,
            newItem: IVideoData
        ): Boolean {
            return oldItem.id() == newItem.id()
        }

        override fun areContentsTheSame(
            oldItem: IVideoData,
            newItem: IVideoData
        ): Boolean {
            // Contents count as equal whenever the ids match, so an item that keeps its id but
            // changes other fields is treated as unchanged.
            return areItemsTheSame(oldItem, newItem)
        }
    }

    init {
        itemCallback = itemCallBack
    }

    /**
     * 检查是否包含该Id
     */
    fun hasItemWithId(itemId: Long): Boolean {
        return getItems().any { it.id()==itemId }
    }

    /**
     * 获取指定位置的数据，越界时返回null
     */
    fun getItemAt(position : Int): IVideoData? {
        return getItems().getOrNull(position)
    }

    /**
     * Answers with a linear scan of the current items by id, the same ids that getItemId hands
     * out.
     */
    override fun containsItem(itemId: Long): Boolean {
        return hasItemWithId(itemId)
    }
    /**
     * Indexes directly, so a position outside the current list throws rather than returning null
     * as getItemAt does.
     */
    override fun createFragment(position: Int): Fragment {
        return TmpBgCategoryDetailFragment.newInstance(
            categoryId ?:"",
            getItems()[position]
        )
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    override fun getItemId(position: Int): Long {
        // Falls back to 0 when the position is out of range.
        return getItemAt(position)?.id()?: 0
    }

    interface CurrentListListener {
        fun onCurrentListChanged(
            previousList: List<IVideoData>,
            currentList: List<IVideoData>
        )
    }

    private var listener : CurrentListListener? = null

    override fun onCurrentListChanged(
        previousList: List<IVideoData>,
        currentList: List<IVideoData>
    ) {
        listener?.onCurrentListChanged(previousList, currentList)
    }

    fun getItems(): ArrayList<IVideoData> {
        // If the current list is not an ArrayList, a new empty list is returned, and getItemCount
        // then reports 0.
        return getCurrentList() as? ArrayList<IVideoData> ?: ArrayList()
    }

    fun setListener(listener: CurrentListListener) {
        this.listener = listener
    }

    companion object
}
