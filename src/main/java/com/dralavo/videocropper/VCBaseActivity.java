/*
 * Fixes the startup order for subclasses. onCreate checks the arguments, then loads data, then
 * builds the views, or finishes right away if the check fails. Short toast helpers are also
 * provided.
 */
package com.dralavo.videocropper;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

public abstract class VCBaseActivity extends AppCompatActivity {

    /**
     * 参数检查
     */
    public abstract boolean checkArguments(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract void setupViews(@Nullable Bundle savedInstanceState);

    public void showToastMessage(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(@StringRes int strRes) {
        Toast.makeText(this, strRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On false, initData and setupViews never run and the activity finishes, so both may rely
        // on the arguments having passed the check.
        if (checkArguments(savedInstanceState)) {
            initData(savedInstanceState);
            setupViews(savedInstanceState);
        } else {
            finish();
        }
    }
}
