/*
 * Supplies two pages: position 0 becomes the country fragment (type 0) and position 1 the language
 * fragment (type 1), each with a matching tab title. FragmentPagerAdapter calls getItem only for
 * positions whose fragment does not already exist.
 */
package com.ai.fly.settings.local;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LocalSettingPagerAdapter extends FragmentPagerAdapter {

    public LocalSettingPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return LocalSettingFragment.newInstance(position == 0 ? 0 : 1);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "国家" : "语言";
    }
}
