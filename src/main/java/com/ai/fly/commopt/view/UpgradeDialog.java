/*
 * Builds an upgrade prompt with a cancel button, an ok button and a close icon. It is sized from
 * the screen width and is not dismissed by touches outside it. Chained setters fill in the title,
 * message, ok text and listener before show, which on API 17 and up checks that the host activity
 * is alive. Every control dismisses the dialog and then calls the listener. Ok sends which = 1,
 * while cancel and the close icon both send 0, so the listener cannot tell those two apart.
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

public class UpgradeDialog implements DialogProvider {

    public TextView titleView;
    public TextView messageView;

    public Button cancelButton;
    public Button okButton;
    public ImageView closeButton;

    public DialogInterface.OnClickListener clickListener;

    public Dialog dialog;
    public Activity activity;

    public UpgradeDialog(final Activity context) {
        dialog = new Dialog(context, R.style.bi_dialog);
        activity = context;

        dialog.setContentView(R.layout.bi_upgrade_alert_dialog_layout);

        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = dialog.getWindow().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the screen in portrait and 50% in landscape, for example 864 px on a
        // 1080 px portrait screen. Height comes from the layout.
        lp.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);

        ImageView aboveImageView = dialog.findViewById(R.id.above_title_iv);
        ImageView belowImageView = dialog.findViewById(R.id.below_title_iv);

        titleView = dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageView = dialog.findViewById(R.id.box_alert_dialog_message_tv);
        // LinkMovementMethod makes link spans in the message clickable.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // Title and message both start GONE and take no layout space. Each becomes visible only
        // through setTitle or a non-empty setMessage.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        cancelButton = dialog.findViewById(R.id.box_alert_dialog_cannel_btn);

        okButton = dialog.findViewById(R.id.box_alert_dialog_ok_btn);

        closeButton = dialog.findViewById(R.id.close);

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

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon behaves like the cancel button and reports which = 0.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dialog, 0);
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

    public UpgradeDialog setMessage(CharSequence message) {
        // Null or empty text keeps the message hidden, or keeps any text set earlier.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public UpgradeDialog setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Only the ok text can be changed here. The cancel button keeps the text from the layout.
     */
    public UpgradeDialog setOkText(int okRes) {
        okButton.setText(okRes);
        return this;
    }

    public UpgradeDialog setTitle(int resid) {
        titleView.setText(resid);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        // On API 17 and up, the dialog shows only for a live activity. Below API 17, any non-null
        // activity shows it, because isDestroyed is not available there.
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
