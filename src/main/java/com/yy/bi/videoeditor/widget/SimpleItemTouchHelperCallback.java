/*
 * Lets a RecyclerView reorder items by long-press drag, with swiping turned off, and reports each
 * step to an ItemEventListener. While dragging, onMove passes the source and target adapter
 * positions to the listener, which must reorder the data itself. When a holder becomes selected,
 * the listener gets onItemLongClick and the view grows to 1.2 times its size over 100 ms.
 * clearView shrinks it back and then reports onItemClick.
 */
package com.yy.bi.videoeditor.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public final ItemEventListener listener;

    public SimpleItemTouchHelperCallback(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are zero, matching isItemViewSwipeEnabled returning false, so drag is the
        // only gesture this callback allows.
        int dragFlags = 0x0000000C;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // onMove returns true unconditionally, telling ItemTouchHelper the move happened. For
        // example, dragging the item at 2 over 3 calls onItemChanged(2, 3); the next step then
        // starts from 3.
        listener.onItemChanged(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 不为空闲状态, 说明被选中了, 通知监听并放大item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // ItemTouchHelper also calls this with ACTION_STATE_IDLE when a drag ends. The state
            // check keeps that call from notifying the listener or enlarging again.
            listener.onItemLongClick(viewHolder.getAdapterPosition(), viewHolder.itemView);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1f, 1.2f);//放大
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1f, 1.2f);//放大
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets alpha, then runs the reverse of the 1 to 1.2 scale from onSelectedChanged.
        viewHolder.itemView.setAlpha(1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.2f, 1f);//缩回原大小
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.2f, 1f);//缩回原大小
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        // Reported after every drag release. By then the position may differ from where the drag
        // began, because of the moves reported in between.
        listener.onItemClick(viewHolder.getAdapterPosition(), viewHolder.itemView);
    }
}
