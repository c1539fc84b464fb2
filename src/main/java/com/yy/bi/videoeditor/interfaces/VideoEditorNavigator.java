/*
 * Declares how the host opens the editor from a fragment with options and a request code, reads
 * the result back as a nullable Bundle, and builds progress dialogs.
 */
package com.yy.bi.videoeditor.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.bean.VideoEditOptions;

import org.jetbrains.annotations.NotNull;

public interface VideoEditorNavigator {

    @org.jetbrains.annotations.Nullable
    Bundle parseEditorResult(int resultCode, @org.jetbrains.annotations.Nullable Intent data);

    void startEditor(@NotNull Fragment fragment, @NotNull VideoEditOptions options, @NotNull Bundle extraBundle, int requestCode);

    @NotNull
    ProgressDialog2 createProgressDialog(@NotNull Activity activity);


}
