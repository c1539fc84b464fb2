/*
 * Shows a bottom-anchored dialog with four seek bars, each ranging 0 to 100, for beauty, face,
 * body and leg settings. initViews binds the bars from the inflated layout and calls the empty
 * onProgressBarsReady hook, which onResume calls again after the first layout pass. Dismissing the
 * dialog posts a message saying record dialogs are no longer shown. An incoming guide-shown
 * message closes the dialog if it is open. The bar fields are cleared in onDestroy.
 */
package com.bi.minivideo.main.camera.record.beauty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

/**
 * 美颜设置界面
 *
 */
@Deprecated
public class BeautyFaceComponent extends PopupComponent {

    public SeekBar beautyFaceSeekBar;
    public SeekBar faceSeekBar;
    public SeekBar bodySeekBar;
    public SeekBar legSeekBar;

    public final void initViews(View root) {
        beautyFaceSeekBar = (SeekBar)root.findViewById(R.id.video_beautyface_progress);
        faceSeekBar = (SeekBar)root.findViewById(R.id.video_face_progress);
        bodySeekBar = (SeekBar)root.findViewById(R.id.video_body_progress);
        legSeekBar = (SeekBar)root.findViewById(R.id.video_leg_progress);

        TextView beautyFaceProgressText =  (TextView)root.findViewById(R.id.tv_beauty_progress_text);
        TextView faceProgressText =  (TextView)root.findViewById(R.id.tv_face_progress_text);
        TextView bodyProgressText =  (TextView)root.findViewById(R.id.tv_body_progress_text);
        TextView legProgressText =  (TextView)root.findViewById(R.id.tv_leg_progress_text);

        // All four bars share the same 0 to 100 range.
        beautyFaceSeekBar.setMax(100);
        faceSeekBar.setMax(100);
        bodySeekBar.setMax(100);
        legSeekBar.setMax(100);

        // This first call of the hook happens before the views are laid out, so overrides see bars
        // whose range is set but which have no size yet.
        this.onProgressBarsReady();
    }

    /**
     * Empty here. It is called once from initViews and again after the first layout that follows
     * each onResume, so overrides must allow repeated calls.
     */
    public void onProgressBarsReady() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater is called before the superclass runs its
        // own setup.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is in place when the dialog is built later.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The bars are released here and bound again by initViews when a new view is created.
        beautyFaceSeekBar = null;
        faceSeekBar = null;
        bodySeekBar = null;
        legSeekBar = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so its root layout params are not applied. The
        // window size is set in onCreateDialog instead.
        View root = inflater.inflate(R.layout.fragment_beauty_layout, null);
        this.initViews(root);
        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Touching outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // With dimming cleared and a transparent background, the screen behind the dialog stays
        // fully visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is full width and 273dp high, and it is pinned to the bottom edge below.
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(273, getContext()));
        dialog.getWindow().setLayout(params.width, params.height);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener removes itself on its first callback, so the hook runs once per resume,
        // after the bars have been laid out.
        beautyFaceSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onProgressBarsReady();
                BeautyFaceComponent.this.beautyFaceSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tells other record screens that this dialog is gone before the superclass finishes the
        // dismissal.
        Sly.Companion.postMessage(new RecordDialogsShow_EventArgs(false));
        super.onDismiss(dialog);
    }

    @MessageBinding
    public void onGuideShow(OnGuideShowEvent event) {
        MLog.debug("BeautyFaceComponent", "onGuideShow:" + (event == null ? "null event" : "isShow：" + event.isShow));
        // Closes only when a guide is being shown and this dialog is currently showing.
        // dismissAllowingStateLoss lets it close even after state has been saved.
        if (event.isShow && isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
