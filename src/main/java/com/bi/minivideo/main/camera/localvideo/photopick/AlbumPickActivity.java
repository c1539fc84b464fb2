/*
 * Screen that shows the album list. It is started for a result with the caller's extras, styles
 * its title bar from them, and places an AlbumPickFragment built from the same extras into
 * R.id.web_content. The fragment sets the picked result and finishes the activity. Back and the
 * optional cancel button finish with RESULT_OK and no data.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class AlbumPickActivity extends BaseActivity {

    public static void startForResult(Activity activity, int requestCode, Bundle extras) {
        Intent i = new Intent(activity, AlbumPickActivity.class);
        i.putExtras(extras);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_photo_pick_albums);

        Bundle bundle;
        // After recreation the options are read from the saved state, otherwise from the launch
        // extras.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getIntent().getExtras();
        }

        // When no theme colour is given, 0 is passed to setBg.
        int themeColorResId = bundle.getInt("params_theme_color_res_id", 0);

        if (bundle.getBoolean("params_request_landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        titleBar.setTitlte(getString(R.string.str_photos_album_pick_title));
        titleBar.setBg(themeColorResId);

        // Unlike the options above, this flag always comes from the launch intent, even after
        // recreation.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            ((TextView) rightView.findViewById(R.id.tv_right_button)).setText(getString(R.string.str_my_message_cancel));
            titleBar.setRightView(rightView);
        }

        // After recreation the fragment manager restores the fragment on its own, so the fragment
        // is only placed on a fresh start.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null).commitAllowingStateLoss();
        }
    }
}
