/*
 * Builds the record home screen, a panel of shooting entries that animates in when its views are
 * created and out when the camera entry is tapped. onCreateView inflates the layout and hands it
 * to initViews, which finds the views, applies the typeface, wires the click handlers and starts
 * the show animation. The video and music entries act only while recordComponent reports started
 * and paused. When the hide animation ends, HideRecordHomeEvent is posted on the Sly bus.
 */
package com.bi.minivideo.main.camera.record.recordhome;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.ScreenUtil;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import app.nav.AppNavigator;

import tv.athena.core.sly.Sly;

public class RecordHomeFragment extends BaseFragment {
    public View rootView;
    public View bottomContainer;
    public TextView discoverButton;
    public View discoverLine;
    public TextView shootVideoView;
    public TextView shootCameraView;
    public TextView shootMusicView;
    // 防抖动控制
    public long lastClickTime;
    /**
     * Read by initViews for all four entry labels, so it must be assigned before onCreateView to
     * take effect.
     */
    public Typeface typeface;
    /**
     * Must be assigned by the owner before the video or music entry is tapped, because both
     * handlers call it directly.
     */
    public ComponentManager recordComponent;

    /**
     * Sets the view's tap area to a rectangle that starts at the parent's top-left corner and
     * spans the full screen width and the screen height minus 224 pixels. On a 1080 by 2340 screen
     * that is (0, 0, 1080, 2116). Every field from getHitRect is overwritten, so the view's own
     * position does not change the result.
     */
    public static void expandTouchArea(View view) {
        try {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.left = 0;
            bounds.top = 0;
            Context context = BasicConfig.getInstance().getAppContext();
            bounds.right = ScreenUtil.getScreenWidth(context);
            bounds.bottom = ScreenUtil.getScreenHeight(context) - 224;
            TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
            // A parent that is not a View gets no delegate. A View holds a single TouchDelegate,
            // so this replaces any earlier one.
            if (View.class.isInstance(view.getParent())) {
                ((View) view.getParent()).setTouchDelegate(touchDelegate);
            }
        } catch (Throwable t) {
            // Any exception here is logged and swallowed, so view setup carries on.
            MLog.error("RecordHomeFragment", "expand View Touch delegate! Failed!", t, new Object[0]);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This local shadows the rootView field, which initViews sets to an inner view rather than
        // to this inflated root.
        View rootView = inflater.inflate(R.layout.record_home_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Every view must be found before showWithAnimation runs, because it animates shootCameraView
     * and bottomContainer.
     */
    public final void initViews(final View inflatedView) {
        rootView = inflatedView.findViewById(R.id.record_home_rootview);
        bottomContainer = inflatedView.findViewById(R.id.bottom_container);
        discoverButton = inflatedView.findViewById(R.id.home_discover);
        discoverLine = inflatedView.findViewById(R.id.discover_line);
        discoverButton.setTypeface(typeface);
        discoverButton.setOnClickListener(RecordHomeFragment::onDiscoverClick);
        shootVideoView = (TextView) inflatedView.findViewById(R.id.home_shoot_video);
        shootVideoView.setOnClickListener(this::onShootVideoClick);
        shootVideoView.setTypeface(typeface);
        shootCameraView = (TextView) inflatedView.findViewById(R.id.home_shoot_camera);
        expandTouchAreaLater(shootCameraView);
        shootCameraView.setOnClickListener(this::onShootCameraClick);
        shootCameraView.setTypeface(typeface);
        shootMusicView = (TextView) inflatedView.findViewById(R.id.home_shoot_music);
        shootMusicView.setOnClickListener(this::onShootMusicClick);
        shootMusicView.setTypeface(typeface);
        inflatedView.findViewById(R.id.home_personal_entry_extend_area).setOnClickListener(RecordHomeFragment::onPersonalEntryClick);
        showWithAnimation();
    }

    public static void onDiscoverClick(View we) {

    }

    public static void onPersonalEntryClick(View we) {

    }

    /**
     * 延迟到父布局完成布局后再扩大点击区域
     * @param shootCameraView
     */
    public final void expandTouchAreaLater(View shootCameraView) {
        ((View)shootCameraView.getParent()).post(()->{
            // Runs later on the UI thread through the parent's message queue, after this initViews
            // pass has returned.
            expandTouchArea(shootCameraView);
        });
    }


    private void onShootVideoClick(View view) {
        if (recordComponent.isStarted() && recordComponent.isPaused()) {
            // Ignores taps that come within 2000 ms of the last accepted one. With an accepted tap
            // at 10,000 ms, a tap at 11,500 is dropped and a tap at 12,100 passes. lastClickTime
            // starts at 0, so the first tap always passes.
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return;
            }
            // Updated only on accepted taps, so a burst of rapid taps does not keep extending the
            // lockout.
            lastClickTime = System.currentTimeMillis();
            AppNavigator.openVideoLocal(getActivity());
            RecordHiido.onEditEnd();
            RecordHiido.onRecordStart();
        }
    }

    /**
     * Has no started-or-paused check. The hide event is posted only when the 300 ms animation
     * ends, not here.
     */
    private void onShootCameraClick(View view) {
        MLog.info("RecordHomeFragment", "to shoot first");
        hideWithAnimation();
        RecordHiido.onCaptureEnd();
        RecordHiido.reportPair("2", null);
    }

    private void onShootMusicClick(View view) {
        // Uses the same gate as the video entry but has no 2000 ms debounce, so rapid taps can
        // each open the music store.
        if (recordComponent.isStarted() && recordComponent.isPaused()) {
            AppNavigator.openMusicStore(getActivity(), 5, 15, "music_from_main");
            RecordHiido.onRecordStop();
        }
    }

    /**
     * Runs three 300 ms animations together. The camera entry fades in, and the bottom panel fades
     * in while sliding from an offset of dpToPx(374) up to 0. The accelerate interpolator makes
     * the slide finish fastest.
     */
    public final void showWithAnimation() {
        ObjectAnimator videoAlpha = ObjectAnimator.ofFloat(shootCameraView, "alpha", new float[]{0.0f, 1f});
        videoAlpha.setDuration(300);
        ObjectAnimator buttonTranslateDown = ObjectAnimator.ofFloat(bottomContainer, "translationY",
                new float[]{ScreenUtil.dpToPx(374, getContext()), 0});
        buttonTranslateDown.setDuration(300);
        buttonTranslateDown.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(bottomContainer, "alpha", new float[]{0.0f, 1f});
        buttonAlpha.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(videoAlpha, buttonTranslateDown, buttonAlpha);
        animatorSet.start();
    }

    /**
     * Reverses showWithAnimation and also fades the whole rootView, with all four animations
     * running together.
     */
    public final void hideWithAnimation() {
        ObjectAnimator videoAlpha = ObjectAnimator.ofFloat(shootCameraView, "alpha", new float[]{1f, 0.0f});
        videoAlpha.setDuration(300);
        ObjectAnimator mContentAlpha = ObjectAnimator.ofFloat(rootView, "alpha", new float[]{1f, 0.0f});
        mContentAlpha.setDuration(300);
        ObjectAnimator openContainerTranslateUp = ObjectAnimator.ofFloat(bottomContainer, "translationY",
                new float[]{0, ScreenUtil.dpToPx(374, getContext())});
        openContainerTranslateUp.setDuration(300);
        openContainerTranslateUp.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator openContainerAlpha = ObjectAnimator.ofFloat(bottomContainer, "alpha", new float[]{1f, 0.0f});
        openContainerAlpha.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(videoAlpha, mContentAlpha, openContainerTranslateUp, openContainerAlpha);
        // Only onAnimationEnd does anything. Android also calls it after a cancel, so the hide
        // event is posted whether the set completes or is cancelled.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Sly.Companion.postMessage(new HideRecordHomeEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // Both statistics calls run on every resume, including the first one after creation.
        super.onResume();
        RecordHiido.onRecordHomeShow();
        RecordHiido.onRecordHomeResume();
    }
}
