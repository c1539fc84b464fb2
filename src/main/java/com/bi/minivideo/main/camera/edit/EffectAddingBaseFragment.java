/*
 * A base fragment for effect-adding panels. It reports itself visible to its FragmentListener when
 * it resumes while visible and when it is shown after being hidden, and it builds the sticker
 * directory path from its EditActivity's draft directory. setFragmentListener must be called
 * before the fragment can become visible, because notifyVisible calls the listener without a null
 * check.
 */
package com.bi.minivideo.main.camera.edit;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class EffectAddingBaseFragment extends Fragment {

    public FragmentListener listener;

    public interface FragmentListener {
        void onFragmentOpen(EffectAddingBaseFragment fragment);
        void onFragmentVisible(EffectAddingBaseFragment fragment);
        void onFragmentData(EffectAddingBaseFragment fragment, Object data);
    }

    /**
     * 获得贴纸路径请使用此方法，不要在自行拼凑
     */
    public String getStickerPath() {
        // The host must be an EditActivity or the cast throws; a detached fragment gets an empty
        // string.
        EditActivity editActivity = (EditActivity) getActivity();
        if (null == editActivity) {
            return "";
        }
        String elementDir = editActivity.getDraftSession().getDraftDir();
        if (TextUtils.isEmpty(elementDir)) {
            return "";
        }

        // The result always ends with a slash, for example draft dir /d/x gives /d/x/sticker/;
        // Locale.US keeps the format independent of the device locale.
        return String.format(Locale.US, "%s/sticker/", elementDir);
    }

    // hook for subclasses; does nothing by default
    public void onEffectData(Object obj){
    }

    public final void notifyVisible() {
        listener.onFragmentVisible(this);
    }

    public void setFragmentListener(FragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Both conditions are checked, so a hide or show change notifies only when the fragment
        // becomes visible.
        if (!hidden & isVisible()) {
            notifyVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            notifyVisible();
        }
    }
}
