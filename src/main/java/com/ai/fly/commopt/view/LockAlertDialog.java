/*
 * Builds a two-button confirmation dialog whose width follows the screen and which stays open when
 * the user touches outside it. Callers set the title, message, button texts and listener through
 * chained setters, then call show. show displays the dialog only while the host activity is alive,
 * on API 17 and up. Either button first dismisses the dialog and then reports to the listener:
 * which is 0 for cancel and 1 for ok.
 */
package com.ai.fly.commopt.view;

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
import com.ai.fly.commopt.R;
import com.ai.fly.view.DialogProvider;

public class LockAlertDialog implements DialogProvider {

    public TextView titleView;
    public TextView messageView;

    public Button cancelButton;
    public Button okButton;

    public DialogInterface.OnClickListener clickListener;

    public Dialog dialog;
    public Activity activity;

    public LockAlertDialog(final Activity context) {
        dialog = new Dialog(context, R.style.bi_dialog);
        activity = context;

        dialog.setContentView(R.layout.bi_comm_lock_alert_dialog_layout);

        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = dialog.getWindow().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the screen in portrait and 50% in landscape, so a 1080 px portrait
        // screen gives 864 px. Height is left as the window attributes already had it.
        lp.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);

        ImageView aboveImageView = dialog.findViewById(R.id.above_title_iv);
        ImageView belowImageView = dialog.findViewById(R.id.below_title_iv);

        titleView = dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageView = dialog.findViewById(R.id.box_alert_dialog_message_tv);
        // LinkMovementMethod makes link spans in the message text clickable.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // The title starts visible and the message hidden. setMessage shows the message only when
        // it receives non-empty text.
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);

        cancelButton = dialog.findViewById(R.id.box_alert_dialog_cannel_btn);

        okButton = dialog.findViewById(R.id.box_alert_dialog_ok_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dialog, 0);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dialog, 1);
                }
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

    public LockAlertDialog setCancelText(int cancelRes) {
        cancelButton.setText(cancelRes);
        return this;
    }

    public LockAlertDialog setMessage(CharSequence message) {
        // A null or empty message leaves the view as it was. An earlier message therefore stays,
        // and an empty call cannot clear it.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public LockAlertDialog setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    public LockAlertDialog setOkText(int okRes) {
        okButton.setText(okRes);
        return this;
    }

    /**
     * Takes a string resource id and makes sure the title is visible.
     */
    public LockAlertDialog setTitle(int resid) {
        titleView.setText(resid);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        // On API 17 and up, only an activity that is not destroyed gets the dialog. Below API 17,
        // isDestroyed is unavailable, so any non-null activity shows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()
                || activity instanceof Activity && !activity.isDestroyed())) {
            dialog.show();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                && (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()
                || activity instanceof Activity)) {
            dialog.show();
        }
    }
}
