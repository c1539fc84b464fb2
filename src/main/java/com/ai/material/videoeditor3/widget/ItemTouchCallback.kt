package com.ai.material.videoeditor3.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drives long-press drag reordering for a RecyclerView with swiping disabled and movement limited
 * to LEFT and RIGHT. Each drag step passes the dragged and target adapter positions to onItemMove
 * and always reports the move as accepted, so the data swap is left to the listener. When a
 * non-idle state starts, the item scales from 1 to 1.2 over 100 ms and onItemSelected fires. In
 * clearView it scales back to 1, its alpha is reset to 1, and onItemCleared gets its final
 * position. A null holder in onSelectedChanged is passed only to the superclass.
 */
class ItemTouchCallback(private val listener: ItemTouchListener) : ItemTouchHelper.Callback() {

    //是否可以侧滑
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    //是否可以长按拖动
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    //实现的效果
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return ItemTouchHelper.Callback.makeMovementFlags(
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
        )
    }

    //侧滑
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
    }

    //交换位置
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    //选中Item
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, i: Int) {
        // 仅处理拖动时情况
        // 选中时修改其尺寸
        if (viewHolder == null) {
            super.onSelectedChanged(viewHolder, i)
            return
        }

        if (i != ItemTouchHelper.ACTION_STATE_IDLE) {
            val animatorX =
                ObjectAnimator.ofFloat(
                    viewHolder.itemView,
                    "scaleX", 1f ,1.2f
                )
            val animatorY =
                ObjectAnimator.ofFloat(
                    viewHolder.itemView,
                    "scaleY", 1f, 1.2f
                )
            //animate multiple animations at the same time
            //同时执行多个动画
            val animator = AnimatorSet()
            animator.duration= 100
            animator.playTogether(animatorX, animatorY)
            // start the animation
            //开始执行动画
            animator.start()
            listener.onItemSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, i)
    }

    //当Item被拖动到新位置时
    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1f
        val animatorX =
            ObjectAnimator.ofFloat(
                viewHolder.itemView,
                "scaleX", 1.2f, 1f
            )
        val animatorY =
            ObjectAnimator.ofFloat(
                viewHolder.itemView,
                "scaleY", 1.2f,1f
            )
        //animate multiple animations at the same time
        //同时执行多个动画
        val animator = AnimatorSet()
        animator.duration= 100
        animator.playTogether(animatorX, animatorY)
        // start the animation
        //开始执行动画
        animator.start()
        listener.onItemCleared(viewHolder.adapterPosition, viewHolder.itemView)
    }

    interface ItemTouchListener {
        fun onItemMove(fromPosition: Int, toPosition: Int)
        fun onItemCleared(position: Int, view: View)
        fun onItemSelected(holder: RecyclerView.ViewHolder)
    }
}
