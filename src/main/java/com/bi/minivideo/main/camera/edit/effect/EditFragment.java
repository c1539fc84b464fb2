/*
 * Base for edit screen fragments that must sit inside EditActivity, with helpers that show or hide
 * the fragment through its FragmentManager.
 */
package com.bi.minivideo.main.camera.edit.effect;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.camera.edit.EditActivity;

/**
 * 剪辑界面的基类
 */

public class EditFragment extends BaseFragment {

    public void showFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // A null manager means the fragment is not attached, so the call does nothing.
        if (fragmentManager != null) {
            // commitAllowingStateLoss lets this run after the activity has saved its state, but
            // then the change can be lost on restore.
            fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    public void hideFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    public EditActivity getEditActivity() {
        // Returns null while detached; once attached, onAttach has ensured the cast holds.
        return (EditActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof EditActivity) {
        } else {
            throw new RuntimeException("EditFragment must use with com.bi.minivideo.main.camera.edit.EditActivity");
        }
    }

}
