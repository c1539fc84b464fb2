/*
 * Centred, non-cancelable dialog of 280×365 dp with a transparent background, offering to toggle
 * the shadow setting. The open button reports the opposite of recordModel.isShadow to the listener
 * and closes. The other button only closes. The caller sets recordModel, and optionally listener,
 * through the public fields, and recordModel must be non-null before open is pressed.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bi.basesdk.util.ScreenUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.config.BasicConfig;

/**
 * @Description: 拍摄界面防抖提示框
 */
@SuppressLint("ValidFragment")
public class RecordShadowDialog extends DialogFragment {

    public RecordModel recordModel;


    public Button openButton;
    public Button noOpenButton;
    /**
     * Optional; when it is null, confirming just closes the dialog.
     */
    public OnShadowChangeListener listener;

    private void onOpenClick(View v) {
        confirmShadow();
    }

    private void onNoOpenClick(View v) {
        dismissSafely();
    }

    public final void dismissSafely() {
        // Allowing state loss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    public final void bindViews(View rootView) {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.shadow_img);
        TextView hintView = (TextView) rootView.findViewById(R.id.shdow_text);
        noOpenButton = (Button) rootView.findViewById(R.id.shadow_noopen_btn);
        openButton = (Button) rootView.findViewById(R.id.shadow_open_btn);
        openButton.setOnClickListener(this::onOpenClick);
        noOpenButton.setOnClickListener(this::onNoOpenClick);
    }

    public interface OnShadowChangeListener {
        void onShadowChanged(boolean isOpen);
    }

    public final void confirmShadow() {
        // Reports the inverse of the current state without changing recordModel. For example,
        // isShadow false sends true.
        boolean open = !recordModel.isShadow;
        if (listener != null) {
            listener.onShadowChanged(open);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            // DialogFragment creates its Dialog inside onGetLayoutInflater, so this makes sure
            // getDialog() returns a dialog before super runs.
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Touching outside and the back key are both disabled, so only the two buttons close the
        // dialog. The no-title feature is requested here, before any content is set.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.record_shadow_dialog, container, false);
        Window window = getDialog().getWindow();
        // A fully transparent background and zero decor padding let the inflated layout's own
        // shape fill the window at the explicit size below.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtil.dpToPx(280f, BasicConfig.getInstance().getAppContext()));
        lp.height = (int) (ScreenUtil.dpToPx(365f, BasicConfig.getInstance().getAppContext()));
        window.setAttributes(lp);
        bindViews(rootView);
        return rootView;
    }
}
