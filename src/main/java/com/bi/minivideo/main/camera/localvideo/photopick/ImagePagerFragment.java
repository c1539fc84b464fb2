/*
 * Horizontal image pager. The url list and start position arrive in the arguments, and
 * ImageViewagerAdapter turns each url into a GalleryImageDetailFragment. Page changes are reported
 * to an optional PagerCallback with the index, page count and url. Near either end it posts
 * onReachEnd or onReachStart so the host can react. The current position survives recreation. The
 * detail listener should be set before the view is created, since the adapter captures it when
 * built.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment {
    public FixedTouchViewPager pager;
    public ImageViewagerAdapter adapter;
    public List<String> urls = new ArrayList<>();
    public int startPosition;

    public GalleryImageDetailFragment.DetailActionListener detailListener;
    public PagerCallback callback;

    /**
     * Static, so it is shared by every instance. newInstance resets it to 0, and restore sets it
     * from the saved state.
     */
    public static int pageType;

    public static ImagePagerFragment newInstance(ArrayList<String> urls, int currentPos) {
        pageType = 0;
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("params_urls", urls);
        bundle.putInt("params_cur_pos", currentPos);
        bundle.putInt("params_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDetailListener(GalleryImageDetailFragment.DetailActionListener listener) {
        this.detailListener = listener;
    }

    public void setPagerCallback(PagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mn_im_image_pager_layout, container, false);

        pager = (FixedTouchViewPager) view.findViewById(R.id.pager);

        // On restore the position and type come from the saved state, and the urls from the arguments.
        if (savedInstanceState != null) {
            startPosition = savedInstanceState.getInt("state_position");
            pageType = savedInstanceState.getInt("params_type", 0);
            ArrayList<String> restoredUrls = getArguments() != null ? getArguments().getStringArrayList("params_urls") : null;
            if (restoredUrls != null) {
                urls = restoredUrls;
            }
        } else {
            // On a fresh start the arguments are required; a missing url list becomes an empty
            // one.
            startPosition = getArguments().getInt("params_cur_pos");
            pageType = getArguments().getInt("params_type", 0);
            ArrayList<String> stringArray = getArguments().getStringArrayList("params_urls");
            if (stringArray == null) {
                urls = new ArrayList<>();
            }  else {
                urls = stringArray;
            }
        }

        // The listener is attached before the adapter because a nonzero start position is reported
        // through onPageSelected during setCurrentItem.
        setupPageListener();
        setupAdapter(urls);

        return view;
    }

    /**
     * 设置Pager
     */
    public void setupPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("ImagePagerFragment", "zs ---onPageSelected  CoreFactory arg0 " + position);

                // urls.get(position) assumes the adapter's copy and this list stay the same length.
                if (callback != null)
                    callback.onPageSelected(position, getPageCount(), urls.get(position));

                // Posted so the callback runs after the current selection dispatch returns.
                if (isNearEnd(position))
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onReachEnd();
                        }
                    });

                // Both checks can pass for the same page. For example, with four pages, position 2
                // triggers both.
                if (isNearStart(position))
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onReachStart();
                        }
                    });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void setupAdapter(List<String> urls) {
        // The adapter is rebuilt each time the view is created and takes the detail listener set
        // at that moment.
        adapter = new ImageViewagerAdapter(getChildFragmentManager(), urls, detailListener);
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPosition);

        // setCurrentItem(0) on a new adapter does not fire onPageSelected, so the first page is
        // reported by hand; nothing is reported for an empty url list.
        if (startPosition == 0) {
            notifyCurrentPage();
        }
    }

    /**
     * True only on the second-to-last page of lists longer than two, for example position 8 of 10.
     */
    public final boolean isNearEnd(int current) {
        if (pager.getAdapter() == null)
            return false;

        return pager.getAdapter().getCount() > 2 && current == pager.getAdapter().getCount() - 2;
    }

    public final boolean isNearStart(int current) {
        if (pager.getAdapter() == null)
            return false;

        // With more than two pages it is true at position 2. With one or two pages it is true on
        // every selection.
        return (pager.getAdapter().getCount() > 2 && current == 2) || pager.getAdapter().getCount() == 2 || pager.getAdapter().getCount() == 1;
    }

    /**
     * 通知更新当前页
     */
    public final void notifyCurrentPage() {
        // The empty-list check keeps get(0) from throwing.
        if (callback != null && !urls.isEmpty())
            callback.onPageSelected(0, getPageCount(), urls.get(0));
    }

    /**
     * Only the position and type are saved; the urls are read back from the arguments on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (pager != null) {
            outState.putInt("state_position", pager.getCurrentItem());
            outState.putInt("params_type", pageType);
        }
    }

    /**
     * Counts pages from the adapter's own copy of the urls, not from this fragment's list.
     */
    public final int getPageCount() {
        if (pager.getAdapter() == null)
            return 0;
        else
            return pager.getAdapter().getCount();
    }

    /**
     * Callback for the host. onReachEnd and onReachStart arrive posted to the pager, while
     * onPageSelected is called directly.
     */
    public static interface PagerCallback {
        public void onReachEnd();

        public void onReachStart();

        public void onPageSelected(int index, int total, String url);
    }

}
