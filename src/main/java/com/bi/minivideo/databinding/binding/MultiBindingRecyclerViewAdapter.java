/*
 * Adapts an ObservableList of BaseViewModel items to a RecyclerView, where each item picks its own
 * layout and binding variable. getItemViewType returns the item's viewType, which
 * onCreateViewHolder inflates as a layout resource, so equal view types share holders.
 * onBindViewHolder sets the item into its binding, runs the item's optional callback, then flushes
 * the binding. AdapterListChangedCallback turns list events into notify calls on a weakly held
 * adapter, and onDetachedFromRecyclerView unregisters it from items.
 */
package com.bi.minivideo.databinding.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class MultiBindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<MultiBindingRecyclerViewAdapter.ViewHolder> {

    /**
     * Must be the same object that was registered on items, or the removal on detach has no
     * effect.
     */
    public AdapterListChangedCallback listChangedCallback;
    /**
     * Created lazily from the first parent's context and reused for every later holder.
     */
    public LayoutInflater inflater;
    /**
     * 为false时，在首位插入会全部刷新List
     */
    public boolean fullRefreshOnInsert;

    public static boolean isFullRefreshOnInsert(MultiBindingRecyclerViewAdapter adapter) {
        return adapter.fullRefreshOnInsert;
    }

    public ObservableList<T> items;

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item must be a BaseViewModel or this cast fails, and the returned value is a layout
        // id, not an index.
        return ((BaseViewModel) items.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = items.get(position);
        holder.binding.setVariable(((BaseViewModel) item).getBindingVariableId(), item);
        //此处在baseViewModel中加入tag，保证在各种被代理的情况下onclick的正确性。
        holder.binding.getRoot().setTag(-124, item);
        BaseViewModel.ItemBindingCallback bindingCallback = ((BaseViewModel) item).itemBindingCallback;
        if (bindingCallback != null) {
            // Runs after the variable is set, so the callback sees the bound item.
            bindingCallback.onItemBind(holder.binding, item, position);
        }
        // Applies bindings now instead of on the next frame, so a recycled view never shows the
        // previous item's data.
        holder.binding.executePendingBindings();
    }

    @Override
    public MultiBindingRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToParent is false because RecyclerView attaches the holder's view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        return new ViewHolder(binding);
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (items != null) {
            // A null items list has no callback to remove.
            items.removeOnListChangedCallback(listChangedCallback);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        public ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * item 改变的监听
     */
    public class AdapterListChangedCallback<T> extends ObservableList.OnListChangedCallback {

        /**
         * Held weakly so list events do not keep the adapter alive, and every handler drops the
         * event once the adapter is collected.
         */
        public WeakReference<MultiBindingRecyclerViewAdapter<T>> adapterRef;
        /**
         * Read only for its fullRefreshOnInsert flag when deciding how to notify inserts.
         */
        public MultiBindingRecyclerViewAdapter owner;

        /**
         * 全列表改变
         */
        @Override
        public void onChanged(ObservableList sender) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 范围改变
         */
        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                // Changed ranges are notified at their list index: a change starting at list
                // index 2 is notified from adapter position 2.
                adapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        /**
         * 范围内容在View中插入
         */
        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                // An insert at index 0 with fullRefreshOnInsert false redraws everything. Any
                // other insert notifies the range at its list index, so an insert at index 4 is
                // notified from position 4.
                if (positionStart != 0 || isFullRefreshOnInsert(owner)) {
                    adapter.notifyItemRangeInserted(positionStart, itemCount);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * item位置改变
         */
        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                // Forwards the start and end positions as a single move.
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
        }

        /**
         * 范围item移除
         */
        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                // Removals are forwarded at their list index, like changes and
                // inserts.
                adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }
    }
}
