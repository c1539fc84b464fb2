/*
 * Hosts the pro material home screen. The static launcher starts it with an explicit intent from
 * any context. On creation it sets the home layout and places a fresh home fragment in the content
 * container. The pause and resume overrides only defer to the base class.
 */
package com.ai.material.pro.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ai.fly.base.BaseActivity;
import com.ai.material.proeditorimpl.R;

import loading.LoadingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProMaterialHomeActivity extends BaseActivity {


    public static void launch(Context from) {
        Intent intent = new Intent();
        intent.setClass(from, ProMaterialHomeActivity.class);
        from.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pro_home_activity;
    }

    @NotNull
    @Override
    public LoadingView createLoadingView() {
        return null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProMaterialHomeFragment fragment = ProMaterialHomeFragment.newInstance();
        // Replace keeps a single fragment in the container. Committing with state loss allowed
        // avoids an exception if the host state was already saved, at the cost of the transaction
        // possibly being dropped on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commitAllowingStateLoss();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
