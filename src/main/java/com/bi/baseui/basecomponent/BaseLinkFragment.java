/*
 * Manages one status container shared by two states. showLoading and showNoData each clear what
 * the other put there before making the container visible, and hideStatus clears both and hides
 * it. The no-data state is a child fragment found again by STATUS_TAG. The spinner is a
 * ProgressBar kept in loadingView and reused while it still sits in the current container. The
 * three status methods return early when the fragment has no view or is not added.
 */
package com.bi.baseui.basecomponent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bi.baseui.R;
import com.bi.baseui.common.NoDataFragment;

import tv.athena.util.NetworkUtils;

/**
 * Fragment with a status layer over its content: a loading spinner, or a NoDataFragment with an
 * icon and a tip, and hideStatus to clear it. The layer is the view with id status_layout in the
 * fragment's layout, or a full-size frame added on top of the root view when the layout has none.
 */
public class BaseLinkFragment extends BaseFragment {
    /**
     * Tag of the NoDataFragment in the child fragment manager; removeStatusFragment finds it by
     * this tag.
     */
    private static final String STATUS_TAG = "BaseLinkFragment_status";

    /**
     * Kept across calls; showLoading builds a new one when it is null or its parent is no longer
     * the current layer, as after the view was recreated.
     */
    public ProgressBar loadingView;

    public void showStatus(int drawableRes, int tipRes) {
        // Shows the no-data fragment, exactly as the int overload of showNoData does.
        showNoData(drawableRes, getString(tipRes));
    }

    public void showNoData(int drawableRes, int tipRes) {
        showNoData(drawableRes, getString(tipRes));
    }

    public void showNoData(int drawableRes, CharSequence tip) {
        ViewGroup layer = statusLayer();
        if (layer == null || !isAdded()) {
            return;
        }
        // The spinner is hidden rather than removed, so a later showLoading can reuse it.
        hideLoadingView();
        layer.setVisibility(View.VISIBLE);
        // replace targets status_layout by id, so the layer must carry that id, which statusLayer
        // also sets on the frame it creates. commitAllowingStateLoss lets the change through even
        // after the state is saved, at the cost of losing it on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.status_layout, NoDataFragment.newInstance(drawableRes, tip), STATUS_TAG)
                .commitAllowingStateLoss();
    }

    public void showLoading() {
        ViewGroup layer = statusLayer();
        if (layer == null || !isAdded()) {
            return;
        }
        // Drops the no-data fragment first so it does not stay over the spinner.
        removeStatusFragment();
        // A spinner attached to an older layer is not reused; a new one is added to this layer.
        if (loadingView == null || loadingView.getParent() != layer) {
            loadingView = new ProgressBar(getContext());
            layer.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
        layer.setVisibility(View.VISIBLE);
    }

    public void hideStatus() {
        if (getView() == null || !isAdded()) {
            return;
        }
        removeStatusFragment();
        hideLoadingView();
        // Looked up directly rather than through statusLayer, so hiding never creates a frame.
        View layer = getView().findViewById(R.id.status_layout);
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    /**
     * True when the network is usable; otherwise shows the network error toast and returns false.
     */
    public boolean checkNetToast() {
        boolean available = NetworkUtils.INSTANCE.isNetworkAvailable(getContext());
        if (!available) {
            showToastRes(R.string.str_network_not_capable);
        }
        return available;
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void removeStatusFragment() {
        Fragment status = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (status != null) {
            getChildFragmentManager().beginTransaction().remove(status).commitAllowingStateLoss();
        }
    }

    private ViewGroup statusLayer() {
        View root = getView();
        if (root == null) {
            return null;
        }
        // Only a ViewGroup can hold the spinner and the fragment; in any other case a frame is
        // made.
        View layer = root.findViewById(R.id.status_layout);
        if (layer instanceof ViewGroup) {
            return (ViewGroup) layer;
        }
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        FrameLayout frame = new FrameLayout(root.getContext());
        frame.setId(R.id.status_layout);
        // Clickable, so touches on the layer are consumed and do not reach the content below.
        frame.setClickable(true);
        ((ViewGroup) root).addView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, so it is drawn above the root's other children; later calls find it by id
        // and reuse it.
        return frame;
    }
}
