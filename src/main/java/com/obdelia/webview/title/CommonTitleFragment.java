/*
 * Builds a title bar for a web page screen with a back button, a centre title shown as either text
 * or an image, an optional right-hand button and a load progress bar. newInstance puts the
 * back-button flag into the arguments, and onCreateView reads it, binds the views and replays
 * title state that was set earlier. The title setters first record their value in fields, then
 * return if the views are not bound yet, so they may be called before onCreateView. A title image
 * and title text exclude each other, because setting one clears the other's field. Setting
 * titleLocked stops text and colour changes from reaching a bound view.
 */
package com.obdelia.webview.title;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obdelia.webview.R;
import com.obdelia.webview.util.ImageLoader2;


public class CommonTitleFragment extends Fragment{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.jswebview_layout_common_title, container, false);
        // A fragment created without arguments keeps the field's value, which starts as true.
        if (getArguments() != null){
            showBackButton = getArguments().getBoolean("isShowBackBtn");
        }
        titleView = layout.findViewById(R.id.text_title);
        titleImage = layout.findViewById(R.id.image_title);
        backButton = layout.findViewById(R.id.back);
        progressBar = layout.findViewById(R.id.web_progress);
        rightImageView = layout.findViewById(R.id.right_image);
        rightTitleView = layout.findViewById(R.id.right_title);
        // Clicks go through onBackClicked, so a listener set later with setBackClickListener still
        // takes effect, and a click with no listener does nothing.
        backButton.setOnClickListener(v -> onBackClicked(v));
        if (!showBackButton) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        // Only the last title setter called before this point counts: setTitleImage(5) followed by
        // setTitleText("A") leaves titleImageRes at -1, so the text branch runs.
        if (titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else {
            // The title text is restored only when TextUtils.isEmpty does not flag it, so an image-less
            // fragment with no text leaves the layout's default title.
            if (!TextUtils.isEmpty(titleText)){
                setTitleText(titleText);
            }
        }
        // setBarBackgroundColor paints these two views.
        dividerView = layout.findViewById(R.id.divider);
        rootView = layout.findViewById(R.id.root);
        return layout;
    }
    public void setCustomMode(boolean custom) {
    }
    public View.OnClickListener backClickListener;
    /**
     * -1 means no image, and only values above zero are applied as drawable resources.
     */
    public int titleImageRes = -1;
    public boolean showBackButton = true;
    public String titleText;
    /**
     * A locked title still records its text and clears titleImageRes in setTitleText, but the text
     * view itself is left unchanged.
     */
    public boolean titleLocked = false;
    public View dividerView;
    public View rootView;
    public static class EmptyHolder {

    }

    /**
     * The "isShowBackBtn" key must match the key that onCreateView reads.
     */
    public static CommonTitleFragment newInstance(boolean isShowBackBtn) {
        CommonTitleFragment fragment = new CommonTitleFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn",isShowBackBtn);
        fragment.setArguments(args);
        return fragment;
    }

    public ProgressBar progressBar;
    public TextView titleView;
    public ImageView titleImage;
    public ImageView backButton;
    public ImageView rightImageView;
    public TextView rightTitleView;

    private void onBackClicked(View v) {
        if (backClickListener != null) {
            backClickListener.onClick(v);
        }
    }

    public void setBackIcon(int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }

    /**
     * A non-empty image url wins over the title text. If both are empty, the right button keeps
     * its earlier state. The listener is attached only to the view that is shown.
     */
    public void setRightButton(RightBtnInfo info, View.OnClickListener clickListener) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.img)) {
            rightTitleView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageSimple(info.img, rightImageView);
            rightImageView.setOnClickListener(clickListener);
        } else if (!TextUtils.isEmpty(info.title)) {
            rightImageView.setVisibility(View.GONE);
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(info.title);
            // color is applied as a raw ARGB int, and the textColor string is not read here.
            rightTitleView.setTextColor(info.color);
            rightTitleView.setOnClickListener(clickListener);
        }
    }

    public void setBackEnabled(boolean enable) {
        // Clearing first means that enabling removes the grey tint added by an earlier disable.
        backButton.clearColorFilter();
        if (enable) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            // SRC_IN replaces the icon's colours with grey and keeps its alpha shape.
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }
    /**
     * Does nothing until onCreateView has bound the views.
     */
    public void setBarBackgroundColor(int color) {
        if (titleView == null || titleImage == null) {
            return;
        }

        rootView.setBackgroundColor(color);
        if (dividerView != null) {
            dividerView.setBackgroundColor(color);
        }
    }

    /**
     * A resId of 0 or less hides both the title image and the title text.
     */
    public void setTitleImage(int resId) {
        titleText = "";
        titleImageRes = resId;
        if (titleView == null || titleImage == null) {
            return;
        }
        titleImage.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the text's space in the layout.
        titleView.setVisibility(View.INVISIBLE);
        if (titleImageRes > 0) {
            titleImage.setImageResource(titleImageRes);
        } else {
            titleImage.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleText(final String text) {
        this.titleText = text;
        titleImageRes = -1;
        if (titleView == null || titleImage == null) {
            return;
        }
        if(titleLocked) return;
        titleView.setText(text);
        titleImage.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(final int color) {
        if (titleView == null || titleImage == null) {
            return;
        }
        if(titleLocked) return;
        titleView.setTextColor(color);
    }

    /**
     * Only exactly 100 hides the bar. A 99 shows it at 99, and a later 100 hides it again.
     */
    public void setProgress(int progress) {
        if(progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
