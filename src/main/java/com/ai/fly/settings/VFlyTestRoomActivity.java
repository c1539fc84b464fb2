/*
 * Test screen that shows the test_room_activity layout with a toolbar and one button. Its click
 * handler and result handler add nothing to the base behaviour.
 */
package com.ai.fly.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ai.fly.biz.base.BizBaseActivity;

import org.jetbrains.annotations.NotNull;

public class VFlyTestRoomActivity extends BizBaseActivity implements View.OnClickListener {

    public Button bottomButton;

    @Override
    public int getLayoutId() {
        return R.layout.test_room_activity;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bottomButton = findViewById(R.id.bottom_btn1);
        // The activity receives this button's clicks in onClick, which does nothing with them.
        bottomButton.setOnClickListener(this);
        Toolbar toolbarView = findViewById(R.id.toolbarView);
        initToolbar(toolbarView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }

    @NotNull
    @Override
    public loading.LoadingView createLoadingView() {
        // Returns null, so no loading view is built for this screen.
        return null;
    }

}
