/*
 * Implements VideoEditorNavigator with a startEditor that does nothing and a parseEditorResult
 * that always returns null, so callers have to handle a null Bundle. Only createProgressDialog
 * builds a real object, a VeDefaultProgressDialog for the given activity.
 */
package com.yy.bi.videoeditor.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.widget.VeDefaultProgressDialog;

import org.jetbrains.annotations.NotNull;

/**
 * app 无实现下的导航
 *
 * */
class DefaultVideoEditorNavigator implements VideoEditorNavigator {
    public DefaultVideoEditorNavigator() {
    }

    @Override
    public void startEditor(@NotNull Fragment fragment,@NotNull VideoEditOptions options, @NotNull Bundle extraBundle, int requestCode) {

    }

    @org.jetbrains.annotations.Nullable
    @Override
    public Bundle parseEditorResult(int resultCode, @org.jetbrains.annotations.Nullable Intent data) {
        return null;
    }

    @NotNull
    @Override
    public ProgressDialog2 createProgressDialog(@NotNull Activity activity) {
        // A new dialog is built on each call; none is kept or reused.
        return new VeDefaultProgressDialog(activity);
    }
}
