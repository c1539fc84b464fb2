/*
 * Hosts the photo picking screen. onCreate reads the take-photo path, the orientation flag and the
 * cover-preview flag from saved state or from the intent extras, builds the title bar, and then
 * gives the full intent extras to a PhotoPickFragment placed in the web_content container. The
 * fragment does the picking. The activity forwards successful activity results to it and routes
 * the back key and the title bar's left button to it. onSaveInstanceState writes back only the
 * photo path and the landscape flag, under the same keys onCreate reads.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLog;

public class PhotoPickActivity extends BaseActivity {
    public String takePhotoFilePath;
    public boolean requestLandscape;

    public PhotoPickFragment pickFragment;
    public View titleRightView;
    public boolean previewCover;

    /**
     * Does nothing while titleRightView is null; GONE also takes the view out of the layout,
     * unlike INVISIBLE.
     */
    public void setTitleRightVisible(boolean show) {
        if (titleRightView != null) {
            if (show) {
                titleRightView.setVisibility(View.VISIBLE);
            } else {
                titleRightView.setVisibility(View.GONE);
            }
        }
    }

    public String getTakePhotoFilePath() {
        return takePhotoFilePath;
    }

    /**
     * 支持展示大图的提示框
     */
    public void showTipDialog(String title, String content, boolean outTouchCancel) {
        // The dialog is shown first so that it has built its own content; replacing the window
        // content afterwards keeps the custom layout from being overwritten.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(outTouchCancel);
        dialog.setCanceledOnTouchOutside(outTouchCancel);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_known_dialog_big_tip);

        TextView messageView = (TextView) window.findViewById(R.id.message);
        // A null or empty title or content leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            messageView.setText(title);
        }
        TextView contentView = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // The OK button always closes the dialog; back or an outside tap close it only when
        // outTouchCancel is true.
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void onPhotoPicked(String path, boolean rightNow) {

    }

    public final void onPreviewCoverShown() {

    }

    public void onPickReady() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info("PhotoPickActivity", "onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);
        // Canceled or failed results are dropped here, so only RESULT_OK reaches the fragment.
        if (resultCode == RESULT_OK) {
            pickFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish here itself; the
        // fragment decides what the back key does.
        pickFragment.returnSelectedPaths();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras;
        // After a restore, values come from the bundle written by onSaveInstanceState rather than
        // from the launching intent.
        if (savedInstanceState != null) {
            extras = savedInstanceState;
        } else {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            takePhotoFilePath = extras.getString("mobilelive_take_photo_file_path");
            requestLandscape = extras.getBoolean("params_request_landscape", false);
            if (requestLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            previewCover = extras.getBoolean("params_preview_cover", false);
        }

        setContentView(R.layout.layout_photo_pick_albums);
        SimpleTitleBar simpleTitleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        simpleTitleBar.setTitlte(getString(R.string.str_photos_pick_title));
        // The theme colour is always read from the intent and is 0 when the extra is absent.
        simpleTitleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));
        View indicatorView = LayoutInflater.from(this).inflate(R.layout.layout_simple_title_left_gallery, null);
        simpleTitleBar.setLeftView(indicatorView);
        simpleTitleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFragment.openAlbumPicker();
            }
        });
        // The right cancel text is added unless the caller passes params_hide_title_right as true;
        // tapping it finishes with RESULT_OK and no data.
        boolean showRightExtra = !getIntent().getBooleanExtra("params_hide_title_right", false);
        if (showRightExtra) {
            View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            ((TextView) rightView.findViewById(R.id.tv_right_button)).setText(getString(R.string.str_my_message_cancel));
            simpleTitleBar.setRightView(rightView);
        }

        // The fragment receives the launching intent's extras, not the restored bundle;
        // commitAllowingStateLoss lets the replace run even after state was saved, but then the
        // change is not part of that saved state.
        pickFragment = PhotoPickFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.web_content, pickFragment, null).commitAllowingStateLoss();

        if (previewCover) {
            onPreviewCoverShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobilelive_take_photo_file_path", takePhotoFilePath);
        outState.putBoolean("params_request_landscape", requestLandscape);
    }
}
