/*
 * Fades a back-to-top button in and out as a RecyclerView scrolls, and scrolls the list to its
 * first item when the button is tapped. The scroll listener turns scroll deltas into showButton
 * and hideButton calls. Those two methods move the shared animState through a fixed cycle and run
 * one alpha animator at a time. The button handles taps only once it is fully shown, and a
 * lifecycle observer cancels any running animation when the owner is destroyed.
 */
package com.ai.fly.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.commonutil.util.DisplayUtil;
import app.stats.StatisticsReporter2;
import tv.athena.util.RuntimeInfo;

/**
 *@Description: 点返回顶部控制器（上拉收起逻辑）
 */
public class FastScrollUpController {
    public ValueAnimator animator;
    public View scrollUpView;

    public int showThreshold;
    /**
     * The button only moves FINISH -> SHOW_RUNNING -> SHOWN -> HIDE_RUNNING -> FINISH; a hide
     * asked for during SHOW_RUNNING ends the show first, any other request in the wrong state is dropped.
     */
    public int animState = STATE_FINISH;
    private static final int STATE_FINISH = 0;
    private static final int STATE_SHOW_RUNNING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDE_RUNNING = 3;

    public int touchSlop;
    public RecyclerView recyclerView;
    public int pageType;

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Scroll offset recorded the last time an upward move passed the slop; a later offset
        // below it confirms the list is moving toward the top.
        public int lastOffset;
        // Distance moved in the current direction; it resets to zero whenever dy changes sign, so
        // small back-and-forth moves never add up.
        public int scrollDelta;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling stops within two screen heights of the top, the button hides.
                if(recyclerView.computeVerticalScrollOffset() < FastScrollUpController.this.showThreshold) {
                    hideButton();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if(dy == 0) {
                // A zero-dy callback at offset 0 means the list sits at the very top, for example
                // after a tap on the button, so the button hides.
                if(recyclerView.computeVerticalScrollOffset() == 0) {
                    hideButton();
                }
                return;
            }
            if(dy > 0) {
                if(scrollDelta <= 0) scrollDelta = 0;
                scrollDelta += dy;
                // Downward moves add up until they pass the slop; with a slop of 24, a dy of 10
                // followed by a dy of 20 hides the button on the second call.
                if(Math.abs(scrollDelta) > touchSlop) {
                    hideButton();
                } else {
                    return;
                }
            } else {
                if(scrollDelta >= 0) scrollDelta = 0;
                scrollDelta += dy;
                if(Math.abs(scrollDelta) > touchSlop) {
                    int offset = recyclerView.computeVerticalScrollOffset();
                    // The button shows only when the list is moving up and is still more than two
                    // screen heights from the top; closer to the top it hides.
                    if(lastOffset > offset) {
                        if (offset > FastScrollUpController.this.showThreshold) {
                            showButton();
                        } else {
                            hideButton();
                        }
                    }
                    lastOffset = offset;
                } else {
                    return;
                }
            }
        }
    };

    public LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (animator != null) {
                // The reference is cleared as well; hideButton and showButton each create a new
                // animator the next time they run.
                animator.cancel();
                animator = null;
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            recyclerView.scrollToPosition(0);
            // A pageType of 0 reports one event name, and every other value reports the other.
            StatisticsReporter2.getInstance().onEvent(pageType == 0 ? "MaterialScrollUpClick" : "VideoScrollUpClick");
        }
    };

    public interface ScrollUpListener {

    }

    public FastScrollUpController(LifecycleOwner owner, RecyclerView recyclerView, ImageView scrollUpView, int pageType) {
        this.recyclerView = recyclerView;
        this.scrollUpView = scrollUpView;
        recyclerView.addOnScrollListener(scrollListener);
        owner.getLifecycle().addObserver(lifecycleObserver);
        // The button starts transparent while animState is STATE_FINISH, which is the only state
        // in which showButton may start.
        scrollUpView.setAlpha(0f);
        // Two screen heights, such as 3840 px on a 1920 px tall screen, is the offset the list
        // must pass before the button can appear.
        showThreshold = DisplayUtil.getScreenHeight() * 2;
        touchSlop = ViewConfiguration.get(RuntimeInfo.getAppContext()).getScaledTouchSlop();
        this.pageType = pageType;
    }


    public final void hideButton() {
        // Cancelling a running show calls the show listener's onAnimationEnd, which sets
        // STATE_SHOWN, so the check below lets the hide continue.
        if (animState == STATE_SHOW_RUNNING && animator != null) animator.cancel();
        if (animState != STATE_SHOWN) return;
        this.animState = STATE_HIDE_RUNNING;
        // Taps are ignored from the moment the fade-out begins.
        scrollUpView.setOnClickListener(null);
        // The fade starts from the current alpha, so a show that was cut short fades out from
        // where it stopped.
        animator = ObjectAnimator.ofFloat(scrollUpView, "alpha", scrollUpView.getAlpha(), 0f);
        animator.setDuration(800);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                animState = STATE_FINISH;
                // The view becomes GONE only after the fade ends, so it stays in the layout while
                // it fades.
                scrollUpView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    public final void showButton() {
        if (animState != STATE_FINISH) return;
        this.animState = STATE_SHOW_RUNNING;
        // The view must be visible before fading in, since hideButton left it GONE.
        scrollUpView.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(scrollUpView, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                animState = STATE_SHOWN;
                // Taps are handled only once the button is fully shown.
                scrollUpView.setOnClickListener(clickListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    public interface ScrollUpCallback {

    }
}
