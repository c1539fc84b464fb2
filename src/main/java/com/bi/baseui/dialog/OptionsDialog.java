/*
 * Shows a bottom-anchored list of options with an optional title and a cancel button. Plain
 * settings come from a serializable Builder that is stored in the arguments and read in onCreate.
 * The options list and the cancel and dismiss listeners are public fields the caller sets on the
 * instance. onCreateView inflates the layout, and initViews adds one row and one divider per
 * option. Tapping an option or cancel runs its callback and then hide dismisses the dialog, which
 * in turn calls dismissListener. options must be assigned before the view is created, because
 * initViews is the only place that reads it.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import com.bi.baseui.R;

import java.io.Serializable;
import java.util.List;

public class OptionsDialog extends DialogFragment {

    public TextView titleView;
    public TextView cancelView;
    public LinearLayout optionLayout;
    public Builder builder;
    /**
     * Not kept in the arguments, so a fragment recreated by the framework has this null; null or
     * empty shows no option rows.
     */
    public List<Option> options;
    public CancelListener cancelListener;
    public DismissListener dismissListener;

    public static OptionsDialog create(Builder builder) {
        return newInstance(builder);
    }

    public static OptionsDialog newInstance(Builder builder) {
        OptionsDialog dialog = new OptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_BUILDER, builder);
        dialog.setArguments(bundle);

        return dialog;
    }

    public interface DismissListener {
        public void onDismiss();
    }

    public interface CancelListener {
        public void onCancel();
    }

    /**
     * The option callback runs before the dismiss, so the listener runs while the dialog is still
     * showing; hide then leads to onDismiss and dismissListener.
     */
    private void onOptionClicked(Option option,View view){
        if(option.listener != null){
            option.listener.onSelected();
        }
        hide();
    }

    /**
     * Must run after initViews has assigned optionLayout; each option adds two children, a 48 dp
     * row and a 1 dp divider, so three options add six views, with a divider after the last row as
     * well.
     */
    public final void addOption(Option option) {
        TextView option1 = new TextView(getContext());
        LinearLayout.LayoutParams optionLayoutParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(48));
        option1.setGravity(Gravity.CENTER);
        option1.setText(option.title);
        // Highlighted and normal options differ only in text color.
        option1.setTextColor(option.isHighLight ? 0xfffd3d66 : 0xff111111);
        option1.setOnClickListener(view -> onOptionClicked(option,view));
        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerLayoutParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(1));
        divider.setBackgroundColor(0xfff8f8f8);

        optionLayout.addView(option1,optionLayoutParams);
        optionLayout.addView(divider,dividerLayoutParams);

    }

    /**
     * Same truncating conversion as in LoadingDialog; at density 3.0 a 48 dp row becomes 144 px
     * and a 1 dp divider becomes 3 px.
     */
    public final int dpToPx(int dp){
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale);
    }


    private final static String ARG_BUILDER = "ARG_BUILDER";

    public final void readArguments() {
        // Throws if the instance was not made through newInstance, since getArguments() would then
        // be null.
        builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
    }

    private void onCancelClicked(View view){
        if(cancelListener != null){
            cancelListener.onCancel();
        }
        hide();
    }

    public final void initViews(View view){
        this.cancelView = view.findViewById(R.id.tv_cancel);
        this.optionLayout = view.findViewById(R.id.layout_option);
        this.titleView = view.findViewById(R.id.tv_title);
        // Empty cancel text keeps the label from the layout.
        if(!TextUtils.isEmpty(builder.cancel)){
            cancelView.setText(builder.cancel);
        }
        cancelView.setOnClickListener(this::onCancelClicked);
        // Rows are appended in list order, below anything already in layout_option.
        if(this.options != null){
            for(Option option:this.options){
                addOption(option);
            }
        }
        // An empty title hides the view with GONE, so it takes no space instead of leaving a blank
        // line.
        if(!TextUtils.isEmpty(builder.title)){
            titleView.setText(builder.title);
        }else{
            titleView.setVisibility(View.GONE);
        }
    }

    public final void applyStyle(){
        if(builder.styleId!=0){
            setStyle(STYLE_NO_TITLE, builder.styleId);
        }else{
            // With no style set, it falls back to R.style.LoadingDialog, the same default
            // LoadingDialog uses.
            setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    public final void applyFullScreen(){
        if(getDialog()==null||getDialog().getWindow()==null){
            return;
        }
        if(builder.showFullScreen){
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int UI_OPTIONS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            View decorView = getDialog().getWindow().getDecorView();
            decorView.setSystemUiVisibility(UI_OPTIONS);
        }
    }

    /**
     * Exceptions from dismiss, such as dismissing after state has been saved, are caught and
     * printed rather than thrown into the click handler.
     */
    public void hide(){
        try{
            dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Makes DialogFragment build its dialog before the superclass method runs.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        applyStyle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view = inflater.inflate(R.layout.layout_popup_option_dialog, container, false);
        // The window animation is set here, before onStart shows the dialog.
        if(getDialog()!=null&&getDialog().getWindow()!=null){
            getDialog().getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;  //设置弹出和收起动画
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        // super.onStart runs first here because, unlike LoadingDialog, nothing needs changing
        // before the dialog is shown.
        super.onStart();

        Dialog dialog = getDialog();
        if(dialog != null){
            if (dialog.getWindow() != null) {
                // Full width, height sized to the content, and pinned to the bottom of the screen.
                dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            // Tapping outside dismisses the dialog unless the Builder turned this off; the default
            // is true.
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }


    }


    /**
     * Holds only serializable settings; the options and listeners are set on the dialog instance
     * instead.
     */
    public static class Builder implements Serializable {
        private String title;
        private String cancel;
        private boolean showFullScreen;
        private boolean canceledOnTouchOutside = true;
        private int styleId;

        public OptionsDialog build() {
            return OptionsDialog.create(this);
        }

        public Builder title(String title){
            this.title = title;
            return this;
        }

        public Builder cancelText(String text){
            this.cancel = text;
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
