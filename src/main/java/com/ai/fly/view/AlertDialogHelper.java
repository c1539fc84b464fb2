/*
 * Builds and shows a simple alert dialog with an optional title, message, icon and two buttons,
 * set up through chained setters that each return the same helper. The constructor inflates the
 * layout, sizes the window, hides the title and message, and wires both buttons. Later setters
 * fill in text and reveal the parts they touch. Both buttons dismiss the dialog and then report to
 * one shared click listener, and show() displays the dialog only while the activity passes its
 * liveness check.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.fly.base.BaseActivity;
import com.ai.fly.base.R;

/**
 * @Description: 主要用于一些提示信息dialog。
 */
@SuppressWarnings("unused")
public class AlertDialogHelper implements DialogProvider {

    public Activity activity;
    public Dialog dialog;

    public Button cancelButton;
    public Button okButton;
    public TextView messageView;
    public TextView titleView;
    public ImageView belowTitleIcon;

    /**
     * Receives button presses with the dialog as the first argument and 0 for cancel or 1 for ok
     * as the second; it may stay null, in which case presses only dismiss.
     */
    public DialogInterface.OnClickListener clickListener;

    public AlertDialogHelper(Activity activity) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.bi_alert_dialog_layout);

        // set width of dialog
        final boolean isHorizontal = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is a share of the display width: half in landscape and 80 percent otherwise,
        // so a 1080 px wide portrait screen gives 864 px.
        params.width = (int) (dm.widthPixels * (isHorizontal ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(params);


        // Taps outside the dialog do not close it; the back key still can, unless
        // setCancelable(false) is called.
        dialog.setCanceledOnTouchOutside(false);

        final ImageView aboveTitleView = dialog.findViewById(R.id.above_title_iv);
        belowTitleIcon = dialog.findViewById(R.id.below_title_iv);

        titleView = dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageView = dialog.findViewById(R.id.box_alert_dialog_message_tv);
        // Lets links inside a spanned message respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // The title and message start hidden and appear only once a setter gives them content.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        cancelButton = dialog.findViewById(R.id.box_alert_dialog_cannel_btn);
        okButton = dialog.findViewById(R.id.box_alert_dialog_ok_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so anything the listener opens appears after
                // this dialog is already closed.
                dismiss();
                if (clickListener != null) clickListener.onClick(dialog, 0);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) clickListener.onClick(dialog, 1);
            }
        });
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Replaces the image of the icon under the title; its starting visibility comes from the
     * layout, not from this code.
     */
    public AlertDialogHelper setBelowTitleIcon(int resId) {
        belowTitleIcon.setImageResource(resId);
        return this;
    }

    @Deprecated
    public AlertDialogHelper setCancelButtonText(CharSequence text) {
        cancelButton.setText(text);

        return this;
    }

    public AlertDialogHelper setCancelButtonTextId(int resId) {
        this.cancelButton.setText(resId);

        return this;
    }

    public AlertDialogHelper setCancelButtonTextColor(int textColor) {
        cancelButton.setTextColor(textColor);

        return this;
    }

    public AlertDialogHelper setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);

        return this;
    }

    public AlertDialogHelper setMessageText(CharSequence messageText) {

        // Null or empty text is ignored, so the message keeps its earlier text and visibility; the
        // resource id variant below has no such check and always shows the view.
        if (!TextUtils.isEmpty(messageText)) {
            this.messageView.setText(messageText);
            this.messageView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public AlertDialogHelper setMessageTextId(int resId) {
        this.messageView.setText(resId);
        this.messageView.setVisibility(View.VISIBLE);

        return this;
    }

    @Deprecated
    public AlertDialogHelper setOkButtonText(CharSequence text) {
        okButton.setText(text);

        return this;
    }

    public AlertDialogHelper setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;

        return this;
    }

    public AlertDialogHelper setOkButtonTextId(int resId) {
        okButton.setText(resId);

        return this;
    }

    public AlertDialogHelper setOkButtonVisibility(int visibility) {
        okButton.setVisibility(visibility);

        return this;
    }

    public AlertDialogHelper setTitleTextId(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);

        return this;
    }

    public void show() {
        // On API 17 and up the dialog is shown only while the activity reports it is not
        // destroyed; below that, the second test passes for any non-null activity.
        if (Build.VERSION.SDK_INT >= 17) {
            if ((activity instanceof BaseActivity && !((BaseActivity)activity).isDestroyed())
                    || (activity instanceof Activity && !activity.isDestroyed())) {
                dialog.show();
            }
        } else {
            if ((activity instanceof BaseActivity && !((BaseActivity)activity).isDestroyed())
                    || (activity instanceof Activity)) {
                dialog.show();
            }
        }
    }
}
