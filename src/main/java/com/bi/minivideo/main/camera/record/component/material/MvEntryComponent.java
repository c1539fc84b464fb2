/*
 * Drives a row of record-screen entry views, including MV text with a red dot, plus a guide text
 * that can shake on a timer. setView binds the views, wires three clicks and calls
 * updateEntryState, which also runs on pause. updateViews is where every view's visibility gets
 * set. The KEY_HIDE_MV_RED_DOT preference keeps the red dot hidden once it is dismissed, and
 * HIDE_MATERIALMV_ENTRY does the same for the guide. The repeating shake timer lives in
 * disposables and stops when the guide closes, an entry is used, or the component is destroyed.
 */
package com.bi.minivideo.main.camera.record.component.material;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.pref.CommonPref;

import app.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class MvEntryComponent extends RecordComponent {

    public TextView shootText;
    public TextView magicVideoText;
    public ImageView triangleImage;
    public TextView guideText;
    public TextView mvText;
    public ImageView redDot;

    /**
     * Holds the interval subscriptions made by startRepeatAnimation. clear() disposes them but
     * leaves the container usable for later additions.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new  io.reactivex.disposables.CompositeDisposable();
    @SuppressLint("CheckResult")
    @Override
    public void setView(View view) {
        super.setView(view);
        shootText = view.findViewById(R.id.shoot_tv);
        magicVideoText = view.findViewById(R.id.magicvideo_txt);
        triangleImage = view.findViewById(R.id.shape_triange);
        guideText = view.findViewById(R.id.txt_guide_magic);
        mvText = view.findViewById(R.id.mv_txt);
        redDot = view.findViewById(R.id.mv_red_dot);
        magicVideoText.setOnClickListener(this::onMagicVideoClick);
        guideText.setOnClickListener(this::onGuideClick);
        mvText.setOnClickListener(this::onMvTextClick);
        updateEntryState();
    }

    private void onMvTextClick(View view) {
        onRedDotClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending shake tick, so it cannot touch the views after the component is
        // destroyed.
        disposables.clear();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
    }

    @Override
    public void onRecordPause() {
        updateEntryState();
    }

    @Override
    public String getComponentName() {
        return "NewMaterialMvEntryComponent";
    }

    private void onGuideClick(View view) {
        hideGuide();
    }

    private void onMagicVideoClick(View view) {
        jumpMaterialPage();
    }

    @SuppressLint("CheckResult")
    public final void startRepeatAnimation(View v) {
        Logger.info("NewMaterialMvEntryComponent", "repeatAnimation " + v);
        // The first tick fires 1000 ms after subscribing, then one every 6000 ms on the main
        // thread (at 1 s, 7 s, 13 s, and so on). Each tick tries one shake. Each call adds a
        // subscription that lasts until disposables is cleared.
        disposables.add(Observable.interval(1000, 6000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(interval -> {
                    Logger.debug("NewMaterialMvEntryComponent", "repeatAnimation interval " + interval);
                    playShakeAnimation(v);
                }, throwable -> Logger.error("NewMaterialMvEntryComponent", "repeatAnimation ", throwable)));
    }

    public void forceCloseGuide() {
        if (VideoRecordConstants.enableBeauty) {
            Logger.info("NewMaterialMvEntryComponent", "forceCloseGuide");
            closeGuide(true);
        }
    }

    /**
     * 重新刷新
     */
    public void refreshEntries() {
        updateViews(false, false);
    }

    public final void closeGuide(boolean immediately) {
        // Does nothing unless the host is a RecordActivity and the guide is showing, so calls
        // after the first close do nothing.
        if (activity instanceof RecordActivity && guideText.getVisibility() == View.VISIBLE) {
            Logger.info("NewMaterialMvEntryComponent","forceCloseGuide====");
            // The saved flag stops updateViews from showing the guide again. Clearing disposables
            // stops future shakes, and clearAnimation stops the one already running.
            CommonPref.instance().putBoolean("HIDE_MATERIALMV_ENTRY", true);
            disposables.clear();
            guideText.clearAnimation();
            guideText.setVisibility(View.INVISIBLE);;
        }
    }

    public final void jumpMaterialPage() {
        // Clicks within 1000 ms of the last one, as judged by CommonUtils.isFastClick, are
        // ignored.
        if (CommonUtils.isFastClick(1000L)) {
            return;
        }
        Logger.info("NewMaterialMvEntryComponent","jumpMaterialPage");
        closeGuide(false);
        disposables.clear();
    }

    public final void onRedDotClick() {
        if (activity != null && activity instanceof RecordActivity) {
            if (CommonUtils.isFastClick(800L)) {
                return;
            }
            // Hides the dot at once and records KEY_HIDE_MV_RED_DOT, so updateViews keeps the dot
            // hidden even when the entry shows again.
            redDot.setVisibility(View.INVISIBLE);
            ((RecordActivity) activity).openLocalVideo(true);
            CommonPref.instance().putBoolean("KEY_HIDE_MV_RED_DOT", true);
            closeGuide(false);
            disposables.clear();
        }
    }

    public final void hideGuide() {
        // 关闭某个提示
        closeGuide(false);
    }

    public void updateEntryState() {
        // Both branches pass false, false, so after setView or a pause the entries, the red dot
        // and the guide all end up hidden whatever mBreakPoints holds.
        if (recordModel.mBreakPoints <= 0) {
            updateViews(false, false);
            return;
        }
        updateViews(false, false);
    }

    public final void updateViews(boolean entryVisibility, boolean guideTextVisibility) {
        int visibility = entryVisibility ? View.VISIBLE : View.INVISIBLE;
        shootText.setVisibility(visibility);
        // When guideTextVisibility is false, the magic-video text is GONE and takes no layout
        // space. For example, (true, false) shows the shoot, triangle and MV views but removes the
        // magic-video text.
        if (!guideTextVisibility) {
            magicVideoText.setVisibility(View.GONE);
        } else {
            magicVideoText.setVisibility(visibility);
        }
        triangleImage.setVisibility(visibility);
        mvText.setVisibility(visibility);
        // The red dot needs both a visible entry and an unset KEY_HIDE_MV_RED_DOT.
        if (entryVisibility) {
            if(CommonPref.instance().getBoolean("KEY_HIDE_MV_RED_DOT", false)) {
                redDot.setVisibility(View.INVISIBLE);
            } else {
                redDot.setVisibility(View.VISIBLE);
            }
        } else {
            redDot.setVisibility(View.INVISIBLE);
        }
        // The guide shows and starts shaking only when both arguments are true and
        // HIDE_MATERIALMV_ENTRY is unset.
        if (entryVisibility && guideTextVisibility) {
            boolean hideGuideText = CommonPref.instance().getBoolean("HIDE_MATERIALMV_ENTRY", false);
            if (!hideGuideText) {
                guideText.setVisibility(View.VISIBLE);
                startRepeatAnimation(guideText);
            } else {
                guideText.setVisibility(View.INVISIBLE);;
            }
        } else {
            guideText.setVisibility(View.INVISIBLE);;
        }
    }

    public final void playShakeAnimation(View view) {
        Logger.info("NewMaterialMvEntryComponent","startAnimation== " + view);

        // Skips null or hidden views, so ticks that arrive after the guide is hidden do nothing.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Moves the view down by up to 7% of its own height and back again. REVERSE with 5
            // repeats gives 6 passes of 350 ms, 2100 ms in all, ending at the start position and
            // well inside the 6000 ms gap between ticks.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.07f);
            translateAnimation.setRepeatCount(5);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setDuration(350);
            view.startAnimation(translateAnimation);
        }
    }
}
