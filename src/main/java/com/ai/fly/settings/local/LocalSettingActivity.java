/*
 * Hosts the localization screen: a toolbar and a tab strip bound to a ViewPager whose adapter
 * supplies a country page and a language page. getLayoutId and initView override base-class hooks,
 * and start is the only entry point shown.
 */
package com.ai.fly.settings.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.settings.R;
import com.ai.fly.view.AppToolbar;
import com.google.android.material.tabs.TabLayoutEx;

import org.jetbrains.annotations.Nullable;

public class LocalSettingActivity extends BizBaseActivity {

    /**
     * Launches the screen with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LocalSettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_setting_activity;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppToolbar toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setTitle("本地化设置");
        initToolbar(toolbarView);

        TabLayoutEx tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.content_vp);

        tabLayout.setupWithViewPager(viewPager, false);
        // The pager adapter uses the activity's fragment manager, so both pages are managed by
        // this activity.
        viewPager.setAdapter(new LocalSettingPagerAdapter(getSupportFragmentManager()));
    }
}
