/*
 * FragmentStatePagerAdapter that creates one GalleryImageDetailFragment per url and gives each the
 * shared detail listener.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewagerAdapter extends FragmentStatePagerAdapter {

    public List<String>                            urls;
    public GalleryImageDetailFragment              currentFragment;
    public GalleryImageDetailFragment.DetailActionListener listener;

    public ImageViewagerAdapter(FragmentManager fm, List<String> urls, GalleryImageDetailFragment.DetailActionListener listener) {
        super(fm);
        if (urls != null) {
            // A copy is kept, so later changes to the caller's list do not change the page count.
            this.urls = new ArrayList<>(urls);
        }
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        // currentFragment is the page created most recently. The pager creates neighbouring pages
        // ahead, so it is not necessarily the visible one.
        currentFragment = GalleryImageDetailFragment.newInstance(urls.get(position));
        currentFragment.setListener(listener);
        return currentFragment;
    }

}
