/*
 * Shows a small loading dialog whose text, size, style, full-screen mode and cancel setting come
 * from a serializable Builder. newInstance stores the Builder in the fragment arguments, and
 * onCreate reads it back. The Builder is then used in three places: onCreate sets the style,
 * onCreateView sets the text and full-screen flags, and onStart sets the window size and focus
 * handling. Because the Builder lives in the arguments, its settings come back when the framework
 * recreates the fragment. dismissListener is a plain field, so the caller sets it on each
 * instance.
 */
package com.bi.baseui.dialog;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

public class LoadingDialog extends DialogFragment {

    /**
     * Null until readArguments runs in onCreate; initViews, applyFullScreen and onStart
     * dereference it, so they depend on onCreate having run first.
     */
    public Builder builder;
    public TextView contentView;
    /**
     * Not saved in the arguments, so a fragment recreated by the framework starts with this null;
     * onDismiss calls it only when non-null.
     */
    public LoadingDialog.DialogListener dismissListener;

    public static LoadingDialog create(Builder builder) {
        return newInstance(builder);
    }

    /**
     * Putting the Builder in the arguments Bundle under ARG_BUILDER lets the fragment system
     * rebuild the dialog with the same settings.
     */
    public static LoadingDialog newInstance(Builder builder) {
        MLog.info("LoadingDialog","newInstance，" + builder);
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_BUILDER, builder);
        dialog.setArguments(bundle);

        return dialog;
    }

    public interface DialogListener extends Serializable{
        public void onDismiss();
    }

    /**
     * Uses the system display density and truncates toward zero; for example, density 2.75 turns
     * 124 dp into 341 px and 100 dp into 275 px.
     */
    public final int dpToPx(int dp){
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    private final static String ARG_BUILDER = "ARG_BUILDER";

    public final void readArguments() {
        // Requires the instance to come from newInstance or create; otherwise getArguments()
        // returns null and this line throws.
        builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        MLog.info("LoadingDialog","builder: " + builder);
    }

    public final void initViews(View view){
        this.contentView = view.findViewById(R.id.content);
        // A null or empty content keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(builder.content)){
            contentView.setText(builder.content);
        }
    }

    public final void applyStyle(){
        // A styleId of 0 means no style was chosen, so the default R.style.LoadingDialog is used;
        // setStyle only takes effect if it runs before the dialog is created, hence the call from
        // onCreate.
        if(builder.styleId!=0){
            setStyle(STYLE_NO_TITLE, builder.styleId);
        }else{
            setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    public void showFromFragment(Fragment fragment) {
        try{
            // Adding a fragment that is already added makes the fragment manager throw, so a
            // second show on a visible instance does nothing.
            if (isAdded())
                return;
            // Exceptions from show, such as showing after state has been saved, are caught and
            // logged rather than crashing the caller.
            show(fragment.getChildFragmentManager(), "login_dialog");
        }catch(Exception e){
            MLog.error("LoadingDialog", "loading dialog show failed:" +e);
        }
    }

    public void showFromActivity(FragmentActivity activity) {
        try{
            if (isAdded())
                return;
            show(activity.getSupportFragmentManager(), "login_dialog");
        }catch (Exception e){
            MLog.error("LoadingDialog", "loading dialog show failed:" +e);
        }
    }

    public final void applyFullScreen(){
        // Returns quietly when no dialog or window exists yet; onStart calls this again once the
        // window is available.
        if(getDialog()==null||getDialog().getWindow()==null){
            return;
        }
        if(builder.showFullScreen){
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Hides the navigation bar while keeping a stable layout; the sticky immersive flag
            // lets the bars reappear only briefly after a swipe.
            int UI_OPTIONS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            View decorView = getDialog().getWindow().getDecorView();
            decorView.setSystemUiVisibility(UI_OPTIONS);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Calling onGetLayoutInflater makes DialogFragment build its dialog, so
        // super.onActivityCreated has one to work with.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before applyStyle, which reads builder.styleId.
        readArguments();
        applyStyle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view = inflater.inflate(R.layout.layout_dialog_loading, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // The window is made non-focusable before super.onStart shows the dialog, and the focus
        // flag is cleared only after the full-screen UI flags are applied below.
        if(builder.showFullScreen && dialog != null && dialog.getWindow() != null){
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE,FLAG_NOT_FOCUSABLE);
        }
        super.onStart();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Both values must be non-zero for a custom size; for example, width 300 with
                // height 0 falls back to 124 by 100 dp.
                if(builder.width != 0 && builder.height != 0){
                    dialog.getWindow().setLayout(builder.width, builder.height);
                }else{
                    dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
                }
                if(builder.showFullScreen){
                    applyFullScreen();
                    if(dialog.getWindow()!=null){
                        // Clearing the flag lets the dialog take focus and input again once
                        // immersive mode is set.
                        dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
                    }
                }

            }
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }



    /**
     * Serializable so it fits in the fragment arguments; unset fields keep their defaults of null,
     * false or 0, except canceledOnTouchOutside, which starts true.
     */
    public static class Builder implements Serializable {
        private String content;
        private boolean showFullScreen;
        private boolean canceledOnTouchOutside = true;
        private int styleId;
        private int width;
        private int height;

        /**
         * Each call makes a new dialog instance that carries this Builder in its arguments.
         */
        public LoadingDialog build() {
            return LoadingDialog.create(this);
        }

        public Builder text(String content){
            this.content = content;
            return this;
        }

        public Builder width(int width){
            this.width = width;
            return this;
        }

        public Builder height(int height){
            this.height = height;
            return this;
        }

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder style(@StyleRes int style){
            styleId = style;
            return this;
        }

    }


}
