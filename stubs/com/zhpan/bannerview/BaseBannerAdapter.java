// Stand-in for com.zhpan.bannerview.BaseBannerAdapter (BannerViewPager library, not served by the registry):
// pages inflated from getLayoutId and bound by bindData; with looping on, the pages repeat endlessly.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    static final int LOOP_PAGE_COUNT = 500;

    protected List<T> mList = new ArrayList<>();
    boolean canLoop;

    public abstract int getLayoutId(int viewType);

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public List<T> getData() {
        return mList;
    }

    void setData(List<T> list) {
        mList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public int getListSize() {
        return mList.size();
    }

    int realPosition(int position) {
        return mList.isEmpty() ? 0 : position % mList.size();
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        // Unlike the library's adapter, which also gives each page a click listener that reports
        // its real position, this stub only binds the data.
        int real = realPosition(position);
        bindData(holder, mList.get(real), real, mList.size());
    }

    @Override
    public int getItemCount() {
        return canLoop && mList.size() > 1 ? LOOP_PAGE_COUNT : mList.size();
    }
}
