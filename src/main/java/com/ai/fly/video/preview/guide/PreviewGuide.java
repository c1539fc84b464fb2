/*
 * Drives first-run hints in a vertical video pager: a slide-up overlay and a share-button
 * animation. The player reports progress through onPlayProgress and completion through
 * onPlaybackFinished, and these move guideStage between 0 and 5 while persisting in shared
 * preferences that each hint has been seen. The page callback sets scrolling so nothing starts
 * mid-swipe. Animations are SVGA assets decoded asynchronously by loadAnimation.
 */
package com.ai.fly.video.preview.guide;

import android.text.TextUtils;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.ai.fly.video.R;
import com.dralavo.commonutil.util.DisplayUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.util.pref.SharedPrefUtils;

import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PreviewGuide {
    public FragmentActivity activity;
    public ViewPager2 pager;
    public SVGAImageView shareImage;
    public SVGAParser parser;
    public SVGADrawable shareDrawable;
    public View guideView;

    public boolean shareGuideShown = false;
    public boolean scrolling = false;
    public boolean active = false;
    /**
     * currentId stays -1 until the first progress call. shownIds holds videos whose playback
     * finished, so no share hint starts on them again.
     */
    public long currentId = -1;
    public Set<Long> shownIds = new HashSet<>();
    /**
     * Stage transitions: 0 only at start; 1 when the slide-up overlay shows; 2 from dismissGuide;
     * 3 on a video change from a nonzero stage; 4 for the one-time share tips; 5 for the repeating
     * share animation.
     */
    public int guideStage = 0;

    public PreviewGuide(FragmentActivity activity, ViewPager2 pager, String playTips) {
        this.activity = activity;
        boolean swipeGuideShown = SharedPrefUtils.getBoolean(R.string.pref_key_first_preview_slide_up, false);
        shareGuideShown = SharedPrefUtils.getBoolean(R.string.pref_key_first_preview_share_guide, false);
        active = true;
        this.pager = pager;
        this.pager.registerOnPageChangeCallback(pageListener);
        // If the slide-up guide was already seen, start at stage 3 so only the share hints remain.
        if (swipeGuideShown) {
            guideStage = 3;
            SharedPrefUtils.put(R.string.pref_key_first_preview_slide_up, true);
        }
        parser = new SVGAParser(activity);
    }

    public ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // True while dragging or settling, and false only when idle.
            scrolling = state != ViewPager2.SCROLL_STATE_IDLE;
        }
    };

    /**
     * The share view is restored before shareImage is nulled. It also makes the next
     * video change skip restoring the old share view.
     */
    public void release() {
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(pageListener);
        }
        dismissGuide();
        resetShareView();
        shareImage = null;
    }

    public final void resetShareView() {
        // Does nothing before a share view has been handed in through onPlayProgress.
        if (shareImage != null) {
            if (shareImage.isAnimating()) shareImage.stopAnimation();
            ViewGroup.LayoutParams lp = shareImage.getLayoutParams();
            lp.width = DisplayUtil.dpToPx(44.0F);
            shareImage.setLayoutParams(lp);
            shareImage.setImageResource(R.drawable.video_preview_share);
        }
    }

    public final void dismissGuide() {
        // Always sets stage 2, even when no overlay is attached. The parent check avoids removing
        // the overlay twice.
        guideStage = 2;
        if (guideView != null && guideView.getParent() != null) {
            SVGAImageView imageView = guideView.findViewById(R.id.guide_img);
            if (imageView.isAnimating()) imageView.stopAnimation();
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(guideView);
        }
    }

    public void onPlayProgress(SVGAImageView shareImageView, long videoId, int progressInMs, boolean playShareGuide) {
        // 上下滑的过程中不需要进行动效的播放
        if (!active || scrolling) return;

        // On a new video, the old share view is restored, then the new one is adopted and
        // restored, and the call ends, so hints start on the next progress call. Stage 0 stays 0
        // so the slide-up guide still gets its turn.
        if (currentId != videoId) {
            resetShareView();

            shareImage = shareImageView;
            currentId = videoId;
            resetShareView();
            if (guideStage != 0) {
                guideStage = 3;
            }
            return;
        }

        if (guideStage == 0) {
            guideStage = 1;
            SharedPrefUtils.put(R.string.pref_key_first_preview_slide_up, true);
            showSlideUpGuide();
            return;
        }

        // Share hints wait for 3000 ms of playback. They are skipped while the overlay or a share
        // hint is active, or for a video that already finished.
        if (progressInMs < 3000) return;
        if (guideStage == 1 || guideStage == 4 || guideStage == 5 || shownIds.contains(currentId))
            return;

        // First-install trace: video A shows the overlay (stage 1), dismissal gives 2, swiping to
        // B gives 3, and at 3000 ms B plays the tips (4). Later videos reach 5.
        if (guideStage == 3 && playShareGuide) { // 如果没在滑动引导中，且滑过了，就要考虑分享引导了

            if (!shareGuideShown) {
                shareGuideShown = true;
                SharedPrefUtils.put(R.string.pref_key_first_preview_share_guide, true);
                guideStage = 4;
            } else {
                guideStage = 5;
            }

            if (playShareGuide) {
                playShareTips(shareImageView, guideStage == 4);
            }
        }
    }

    public void onPlaybackFinished() {
        if (currentId != -1) {
            shownIds.add(currentId);
        }

        // The stage stays 4 or 5 until the next video change sets it back to 3.
        if (guideStage == 4 || guideStage == 5) {
            resetShareView();
        }
    }

    public final void playShareTips(SVGAImageView iv, boolean playGuideTips) {
        iv.stopAnimation();

        String assetFile = null;
        int width;
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // The tips asset is picked by the default locale's layout direction and plays once at
        // 147dp wide. The plain share animation loops forever at 44dp.
        if (playGuideTips) {
            Locale currentLocale = Locale.getDefault();
            int direction = TextUtilsCompat.getLayoutDirectionFromLocale(currentLocale);
            if (direction == LayoutDirection.RTL) {
                assetFile = "video_share_tips_rtl.svga";
            } else {
                assetFile = "video_share_tips.svga";
            }
            iv.setLoops(1);
            width = DisplayUtil.dipToPixels(147.0F);
        } else {
            iv.setLoops(-1);
            width = DisplayUtil.dipToPixels(44.0F);
            assetFile = "video_whatsapp_share.svga";
        }
        // Keeps the last frame visible after the animation stops.
        iv.setClearsAfterStop(false);
        lp.width = width;

        // The width is applied once decoding completes. The looping drawable is cached in
        // shareDrawable, so later calls restart it without decoding again.
        if (playGuideTips) {
            loadAnimation(iv, assetFile, drawable -> {
                iv.setLayoutParams(lp);
            });
        } else {
            if (shareDrawable != null) {
                iv.setImageDrawable(shareDrawable);
                iv.startAnimation();
            } else {
                loadAnimation(iv, assetFile, drawable -> {
                    shareDrawable = drawable;
                    iv.setLayoutParams(lp);
                });
            }
        }
    }

    public final void showSlideUpGuide() {
        guideView = LayoutInflater.from(activity).inflate(R.layout.video_preview_guide, null);
        SVGAImageView imageView = guideView.findViewById(R.id.guide_img);
        TextView guideTv = guideView.findViewById(R.id.guide_tv);
        guideTv.setText(R.string.preview_slide_up_guide);

        // After three loops, or on any touch on the overlay, dismissGuide removes the overlay.
        imageView.setLoops(3);
        imageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                dismissGuide();
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });

        guideView.setOnTouchListener((v, event) -> onGuideTouched(v, event));

        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideView);

        loadAnimation(imageView, "slide_up_guide.svga", null);
    }

    private boolean onGuideTouched(View v, MotionEvent event) {
        dismissGuide();
        // Consumes the touch so it does not reach the views under the overlay.
        return true;
    }

    public final void loadAnimation(SVGAImageView view, String mediaName, EntityCallback callback) {
        if (view == null || TextUtils.isEmpty(mediaName)) return;

        // Decoding is asynchronous, and errors are ignored, leaving the current image in place.
        // The callback runs before the drawable is set and started.
        parser.decodeFromAssets(mediaName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);

                if (view == null) return;

                if (callback != null) {
                    callback.onReady(drawable);
                }
                view.setImageDrawable(drawable);
                view.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Receives the decoded drawable just before it is set on the view.
     */
    public interface EntityCallback {
        void onReady(SVGADrawable svgaDrawable);
    }
}
