/*
 * Page-change listener that highlights the indicator image of the selected page and forwards every
 * event to an optional pageListener.
 */
package com.bi.baseui.banner.listener;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class CBPageChangeListener implements ViewPager.OnPageChangeListener {

	public ViewPager.OnPageChangeListener pageListener;

	public ArrayList<ImageView> indicators;
	public int[] indicatorRes;


	public CBPageChangeListener(ArrayList<ImageView> indicators ,
								int[] indicatorRes) {
		this.indicators = indicators;
		this.indicatorRes = indicatorRes;
	}


	public void setPageListener(ViewPager.OnPageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// pageListener may be null, so each callback checks it before forwarding.
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int index) {

		// The selected indicator gets indicatorRes[1] and all others get indicatorRes[0]. This
		// needs at least two entries in indicatorRes, and index must be below indicators.size().
		for(int i=0; i< indicators.size(); i++){
			indicators.get(index).setImageResource(indicatorRes[1]);
			if(index != i)
				indicators.get(i).setImageResource(indicatorRes[0]);
		}

		if (pageListener != null) {
			pageListener.onPageSelected(index);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

}
