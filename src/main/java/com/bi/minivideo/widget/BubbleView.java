/*
 * RelativeLayout that releases bubble images from near its bottom edge on a timer. startAnimation
 * subscribes to an RxJava interval on the main thread, and each tick may call addBubble. addBubble
 * adds an ImageView with a random size, drawable, position, drift and rotation, then plays an
 * AnimatorSet that floats it upward and fades it out. Running sets are kept in mAnimators, and
 * each bubble removes itself and its set when the set ends or is cancelled. Disposing the
 * interval, through cancelTimer, clear or detaching from the window, triggers doFinally, which
 * clears the animators and child views.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BubbleView extends RelativeLayout {
    private static final int[] DRAWABLE_IDS = new int[] {
            R.drawable.light01, R.drawable.light02, R.drawable.light03,
            R.drawable.light04, R.drawable.light05, R.drawable.light06,
            R.drawable.light07
    };
    /**
     * Passed as levelNum, these are compared with tick % 10. Level 2 adds a bubble on 3 of every
     * 10 ticks, 5 on 6, 7 on 8, and 10 on every tick.
     */
    public static final int LEVEL_NUM_1 = 2;
    public static final int LEVEL_NUM_2 = 5;
    public static final int LEVEL_NUM_3 = 7;
    public static final int LEVEL_NUM_4 = 10;
    private static Interpolator sDefaultInterpolator = new LinearInterpolator();
    private static final String TAG = "BubbleView";
    private Disposable mDisposable;
    private int bottomPadding;
    /**
     * Holds the bubble sets that are still running; each set removes itself in its listener.
     * getAnimators returns this live list, not a copy.
     */
    private List<Animator> mAnimators = new ArrayList<>();

    public BubbleView(Context context) {
        super(context);
        initPadding(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding(context);
    }

    public BubbleView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPadding(context);
    }

    public void clear() {
        clearAnimation();
        mAnimators.clear();
        removeAllViews();
        cancelTimer();
    }

    private int getRandomSize(){
        // Random diameter of at least 12 dp and below 29 dp, converted to pixels.
        float  dp=(float)(12+17*Math.random());
        return DimenConverter.dip2px(getContext(), dp);
    }

    private void setDisposable(Disposable disposable) throws Exception {
        mDisposable = disposable;
    }

    private void disposeAnimations() throws Exception {
        clearAnimation();
        mAnimators.clear();
        removeAllViews();
        MLog.info(TAG, "animation dispose.");
    }

    @SuppressLint("CheckResult")
    public void startAnimation(int levelNum) {
        cancelTimer();
        // The first tick comes after 3000 ms, then one every 300 ms, counting 0, 1, 2 and so on.
        // Ticks are observed on the main thread because addBubble changes views. The earlier
        // subscription is disposed first, so only one interval drives this view. An error ends the
        // interval silently through ignoreError.
        Observable.interval(3000, 300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> setDisposable(disposable))
                .doFinally(() -> disposeAnimations())
                .subscribe(aLong -> maybeAddBubble(levelNum, aLong), BubbleView::ignoreError);

    }

    private void maybeAddBubble(int levelNum, Long aLong) throws Exception {
        // For example, with levelNum 2 the ticks 10, 11 and 12 add a bubble, but tick 13 does not,
        // since 13 % 10 = 3 > 2.
        if (levelNum >= aLong % 10 ) {
            addBubble(getWidth(), getHeight());
        }
    }

    public static void ignoreError(Throwable throwable) throws Exception {
    }

    public final void addBubble(int width, int height) {
        // Duration runs from 1000 to 1900 ms in 100 ms steps.
        final long duration = 1000 + ((int) (Math.random() * 10)) * 100;
        final int size= getRandomSize();
        int posX = width;
        int posY = height - bottomPadding;
        int paddingX=DimenConverter.dip2px(getContext(),10);
        // Random left margin that keeps the bubble 10 dp inside both side edges. With width 1080,
        // size 60 and padding 30 px, posX falls between 30 and just under 990.
        posX = (int) ((posX - size - paddingX * 2) * Math.random()+paddingX);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                size, size);

        final ImageView imageView = new ImageView(getContext());
        imageView.setAlpha(0.7f);
        layoutParams.leftMargin = posX;
        // Math.random() is below 1, so the index stays below DRAWABLE_IDS.length.
        int index=(int) (DRAWABLE_IDS.length  * Math.random());
        imageView.setImageResource(DRAWABLE_IDS[index]);
        addView(imageView, layoutParams);
        ObjectAnimator alphaGone=ObjectAnimator.ofFloat(imageView,"alpha",0.7f,0.0f);
        // Fades from 0.7 to 0 over the last 10% of the run; for a 1500 ms bubble the fade starts
        // at 1350 ms.
        alphaGone.setDuration((long)(duration*0.1));
        alphaGone.setStartDelay((long)(duration*0.9));
        // The view sits at the top of the layout, so its start translation places it one size
        // above posY. It rises 80 dp from there, but its end is clamped so it stops at the top
        // edge.
        ObjectAnimator translateY=ObjectAnimator.ofFloat(imageView, "translationY",posY - size, Math.max(posY - size -DimenConverter.dip2px(getContext(),80),0)).setDuration(duration);
        translateY.setInterpolator(sDefaultInterpolator);
        // Horizontal drift of between -10 and +10 dp.
        ObjectAnimator translateX=ObjectAnimator.ofFloat(imageView, "translationX",0,DimenConverter.dip2px(getContext(),(float)(20*Math.random()-10))).setDuration(duration);
        translateX.setInterpolator(sDefaultInterpolator);
        // Rotation from -50 to +49 degrees, starting 200 ms in and finishing at the same time as
        // the others.
        ObjectAnimator rotate=ObjectAnimator.ofFloat(imageView, "rotation",0,(int)(100*Math.random())-50);
        rotate.setDuration(duration-200);
        rotate.setInterpolator(sDefaultInterpolator);
        rotate.setStartDelay(200);
        AnimatorSet animatorSet=new AnimatorSet();
        // All four animators end exactly at duration, so the set finishes when the rise does.
        animatorSet.play(translateX).with(translateY).with(rotate).with(alphaGone);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            // When the set is cancelled, onAnimationEnd also fires afterwards, so the second
            // removal finds nothing left to remove.
            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(imageView);
                mAnimators.remove(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(imageView);
                mAnimators.remove(animation);
            }
        });
        animatorSet.start();
        mAnimators.add(animatorSet);
    }

    public final void cancelTimer() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public final void initPadding(Context context) {
        // Half of 32 dp, i.e. 16 dp, is left clear below the start of the rise.
        bottomPadding = DimenConverter.dip2px(context,32) / 2;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the timer and drops all bubbles so nothing keeps adding views to a detached
        // layout.
        clear();
    }

    public static List getAnimators(BubbleView bubbleView) {
        return bubbleView.mAnimators;
    }
}
