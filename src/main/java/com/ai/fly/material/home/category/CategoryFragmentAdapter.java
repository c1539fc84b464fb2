/*
 * Supplies one MaterialCategoryFragment page per sub-category and uses each sub-category's name as
 * its tab title. Every page shares the same parent category type. The list is held by reference,
 * so the order in which the activity builds it, with All first, is the tab order.
 */
package com.ai.fly.material.home.category;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ai.fly.material.home.bean.MaterialSubCategory;

import java.util.List;

public class CategoryFragmentAdapter extends FragmentPagerAdapter {

    public List<MaterialSubCategory> subCategories;
    public String category;

    public CategoryFragmentAdapter(String category, List<MaterialSubCategory> subCategories, @NonNull FragmentManager fm) {
        super(fm);
        this.category = category;
        this.subCategories = subCategories;
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        MaterialSubCategory subCategory = subCategories.get(position);
        // The fragment receives the parent type plus this entry's own type, which is the empty
        // string for the All entry.
        return MaterialCategoryFragment.newInstance(category, subCategory.type);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        MaterialSubCategory subCategory = subCategories.get(position);
        return subCategory.name;
    }
}
