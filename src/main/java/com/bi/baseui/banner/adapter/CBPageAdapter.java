/*
 * Pager adapter that fakes endless looping: with canLoop set, it reports 300 times the real item
 * count and maps each page back to a real item by modulo. instantiateItem builds each page from a
 * holder made by holderCreator. finishUpdate moves the attached CBLoopViewPager away from the
 * first or last fake page, so setViewPager must be called before the pager's first update.
 */
package com.bi.baseui.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bi.baseui.R;
import com.bi.baseui.banner.view.CBLoopViewPager;

import holder.ViewHolderCreator;
import holder.Holder;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {

	public List<T> data;
	public ViewHolderCreator holderCreator;
	public CBLoopViewPager viewPager;
	public boolean canLoop = true;

	public CBPageAdapter(ViewHolderCreator holderCreator, List<T> data) {
		this.holderCreator = holderCreator;
		this.data = data;
	}

	public int getRealCount() {
		return data == null ? 0 : data.size();
	}

	public View getItemView(int position, View view, ViewGroup container) {
		Holder holder = null;
		if (view == null) {
			// The holder is tagged on its view under R.id.cb_item_tag so that a reused view can
			// find it again.
			holder = (Holder) holderCreator.createHolder();
			view = holder.createView(container.getContext());
			view.setTag(R.id.cb_item_tag, holder);
		} else {
			holder = (Holder) view.getTag(R.id.cb_item_tag);
		}

		if (data != null && !data.isEmpty()) {
			holder.updateUI(container.getContext(), position, data.get(position));
		}
		return view;
	}

	public void setLoop(boolean loop){
		this.canLoop = loop;
	}
	@Override
	public int getCount() {
		// With 3 items and looping on, the count is 900. With no data it is 0 in either mode.
		return canLoop?getRealCount() * 300:getRealCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = getRealPosition(position);
		View view = getItemView(realPosition, null, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}



	public int getRealPosition(int position) {

		int realCount = getRealCount();

		if(realCount==0)
			return 0;

		// With 3 items, position 7 maps to 1. With no data, every position maps to 0.
		return position % realCount;
	}



	@Override
	public void finishUpdate(ViewGroup container) {
		/**
		 * 无限循环
		 */
		int position = viewPager.getCurrentItem();
		// At either end of the fake range, the pager jumps without animation to the position it
		// supplies, so swiping can go on. An IllegalStateException from that jump is printed and
		// ignored.
		if (position == 0) {
			position = viewPager.getFristItem();
		} else if (position == getCount() - 1) {
			position = viewPager.getLastItem();
		}
		try {
			viewPager.setCurrentItem(position,false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public void setViewPager(CBLoopViewPager viewPager) {
		this.viewPager = viewPager;
	}
}
