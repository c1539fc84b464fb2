/*
 * Feeds a pager of moment previews, creating one page fragment per moment from the list held by
 * the base adapter. Items are identified by lMomId: the diff callback, getItemId, containsItem and
 * hasMoment all compare that id, so they agree on which pages exist. List changes are passed to an
 * optional listener, and enterFrom must be set before any non-ad page is created.
 */
package com.ai.fly.video.preview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import com.ai.fly.base.wup.VF.MomentWrap

class VideoPreviewPagerAdapter constructor(fragmentActivity: FragmentActivity) : BaseFragmentStateAdapter<MomentWrap>(fragmentActivity) {

    lateinit var enterFrom: String
    private val itemCallBack =
        object : DiffUtil.ItemCallback<MomentWrap>() {
            override fun areContentsTheSame(
                oldItem: MomentWrap,
                newItem: MomentWrap,
            ): Boolean {
                // Content equality is only id equality, so a moment that keeps its lMomId counts
                // as unchanged even when its other fields change.
                return areItemsTheSame(oldItem, newItem)
            }

            override fun areItemsTheSame(oldItem: MomentWrap, newItem: MomentWrap): Boolean {
                return oldItem.lMomId == newItem.lMomId
            }
        }

    init {
        itemCallback = itemCallBack
    }

    override fun containsItem(momentId: Long): Boolean {
        return hasMoment(momentId)
    }

    override fun createFragment(position: Int): Fragment {
        val momentWrap = getMomentList()[position]

        // Operation ads of type 2 get their own preview page
        if (momentWrap.iWrapType == 1
            && momentWrap.tOperAd?.iType == 2
        ) {
            // Ad pages always get this fixed enter-from value, never enterFrom.
            return OperAdPreviewItemFragment.newInstance("enter_from_callmev2", momentWrap)
        }

        // Reading the lateinit enterFrom here throws if it was never assigned.
        return VideoPreviewItemFragment.newInstance(enterFrom, momentWrap)
    }

    override fun getItemCount(): Int = getMomentList().size

    override fun getItemId(position: Int): Long {
        return getMomentList()[position].lMomId
    }

    fun hasMoment(momentId: Long): Boolean {
        val result: Boolean = getMomentList().any {
            it.lMomId == momentId
        }
        return result
    }

    override fun onCurrentListChanged(previousList: List<MomentWrap>, currentList: List<MomentWrap>) {
        currentListListener?.onCurrentListChanged(previousList, currentList)
    }

    private var currentListListener: CurrentListChangedListener? = null

    fun setCurrentListListener(currentListChangedListener: CurrentListChangedListener?) {
        this.currentListListener = currentListChangedListener
    }

    fun getMomentAt(position: Int): MomentWrap? {
        // Returns null instead of throwing when the position is outside 0 until size, e.g. -1 or
        // size itself.
        return if (position >= 0 && position < getMomentList().size) {
            getMomentList()[position]
        } else {
            null
        }
    }

    fun getMomentList(): ArrayList<MomentWrap> {
        // If currentList is not an ArrayList, the fallback is a new empty list, so the item count
        // and every lookup see zero moments.
        return (currentList as? ArrayList<MomentWrap>) ?: ArrayList()
    }


    companion object

    interface CurrentListChangedListener {
        fun onCurrentListChanged(previousList: List<MomentWrap>, currentList: List<MomentWrap>)
    }
}
