/*
 * Base for list item models shown by MultiBindingRecyclerViewAdapter: viewType is inflated as the
 * item's layout id, bindingVariableId names the variable the item is bound to, and
 * itemBindingCallback runs on each bind.
 */
package com.bi.minivideo.databinding.binding;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

public abstract class BaseViewModel extends BaseObservable {

    public interface ItemBindingCallback<T> {
        public void onItemBind(final ViewDataBinding binding, final T data, final int index);
    }

    public ItemBindingCallback itemBindingCallback;
    public int viewType;
    public int bindingVariableId;

    /**
     * @return 对应的binding变量
     */
    public int getBindingVariableId() {
        return bindingVariableId;
    }

    /**
     * @return 对应布局文件
     */
    public int getViewType() {
        return viewType;
    }

}
