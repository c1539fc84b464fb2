/*
 * Shows one image in a popup dialog sized from the screen width, and reports a tap on the image to
 * an optional listener. The constructor builds and sizes the window. loadImage fills the image
 * view and setClickListener stores the callback. show displays the dialog only when the host
 * activity can still hold it. A tap on the image dismisses the dialog before calling the listener
 * with which set to 1, and a touch outside the dialog cancels it.
 */
package com.ai.fly.commopt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ai.fly.base.BaseActivity;
import com.ai.fly.commopt.R;
import com.ai.fly.view.DialogProvider;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.obdelia.webview.util.ImageLoader2;

public class ImageDialog implements DialogProvider {
    public ImageView imageView;
    public DialogInterface.OnClickListener clickListener;
    public Dialog dialog;
    public Activity activity;

    public ImageDialog(Activity context) {
        dialog = new Dialog(context, R.style.bi_dialog);
        this.activity = context;

        dialog.setContentView(R.layout.bi_comm_opt_dialog_layout);

        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = dialog.getWindow().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the screen in portrait and 50% in landscape. Height keeps a 340:480
        // ratio through integer division. For example, a 1080 px portrait screen gives a width of
        // 864 and a height of 864*480/340 = 1219.
        lp.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.8));
        lp.height = lp.width * 480 / 340;

        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        imageView = dialog.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * 加载图片
     */
    public void loadImage(String url) {
        // Passes the default_cover_bg drawable and Glide's CenterInside to ImageLoader2.
        // CenterInside fits the whole image inside the view without cropping.
        ImageLoader2.with(activity)
                .load(imageView, url, R.drawable.default_cover_bg,
                        new CenterInside());
    }

    public ImageDialog setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void show() {

        // On API 17 and up, the dialog shows only while the activity is not destroyed.
        // Activity.isDestroyed does not exist below API 17, so there the second branch shows the
        // dialog for any non-null activity.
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
