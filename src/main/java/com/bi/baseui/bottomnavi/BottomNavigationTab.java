/*
 * A single tab view inflated from a layout that holds an icon and a label. The setters only store
 * values. Only initialise, select and unSelect apply those values to the views, so the setters
 * must run before initialise. Selecting swaps the icon between two drawables. In ICON_AND_TEXT
 * mode it also switches the label colour between the active colour and the background colour.
 */
package com.bi.baseui.bottomnavi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.bi.baseui.bottomnavi.BottomNavigationItem.Mode;

public class BottomNavigationTab extends LinearLayout {

	private boolean simpleClick;
	private ImageView iconView;
	private TextView labelView;
	private int selectRes;
	private int unSelectRes;
	private int mActiveColor;
	private int mBackgroundColor;
	private String content;
	/**
	 * Defaults to ICON_AND_TEXT, so the label stays visible until a mode is set.
	 */
	private Mode mode = Mode.ICON_AND_TEXT;
	private int mPosition;

	public BottomNavigationTab(@NonNull Context context) {
		this(context, null);
	}

	public BottomNavigationTab(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomNavigationTab(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		initView();
	}

	public final void initView() {

		View view = inflate(getContext(), R.layout.layout_bottom_navigation_tab, this);
		labelView = view.findViewById(R.id.text);
		iconView = view.findViewById(R.id.icon);
		// Uses the default mode here, because the constructor calls initView before any setter
		// runs.
		updateLabelVisibility();
	}

	/**
	 * ICON hides the label with GONE, so the label takes up no space.
	 */
	public final void updateLabelVisibility() {

		switch (mode) {
		case ICON:
			labelView.setVisibility(View.GONE);
			break;
		case ICON_AND_TEXT:
			labelView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void setIconRes(int selectRes) {

		iconView.setImageResource(selectRes);
	}

	public int getActiveColor() {

		return mActiveColor;
	}

	public void setActiveColor(int activeColor) {

		this.mActiveColor = activeColor;
	}

	public int getBackgroundColor() {

		return mBackgroundColor;
	}

	/**
	 * Overrides View.setBackgroundColor and only stores the value. It serves as the label's
	 * unselected text colour, not as a painted background.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {

		this.mBackgroundColor = backgroundColor;
	}

	public Mode getMode() {

		return mode;
	}

	public void setMode(Mode mode) {

		this.mode = mode;
		updateLabelVisibility();
	}

	public int getPosition() {

		return mPosition;
	}

	public void setPosition(int mPosition) {

		this.mPosition = mPosition;
	}

	public int getSelectRes() {

		return selectRes;
	}

	public void setSelectRes(int selectRes) {

		this.selectRes = selectRes;
	}

	public int getUnSelectRes() {

		return unSelectRes;
	}

	public void setUnSelectRes(int unSelectRes) {

		this.unSelectRes = unSelectRes;
	}

	public void initialise() {

		updateLabelVisibility();
		// Starts in the unselected look; the bar then calls select on the chosen tab.
		iconView.setImageResource(unSelectRes);
		if (mode == Mode.ICON_AND_TEXT) {
			labelView.setTextColor(mBackgroundColor);
			// In ICON mode the text is never placed into the label.
			labelView.setText(content);
		}
	}


	public boolean isSimpleClick() {
		return simpleClick;
	}

	public void setSimpleClick(boolean simpleClick) {
		this.simpleClick = simpleClick;
	}

	public void select() {

		// setSelected also passes the selected state to child views, which state-list drawables
		// can react to.
		setSelected(true);
		setIconRes(selectRes);
		if (mode == Mode.ICON_AND_TEXT) {
			labelView.setTextColor(mActiveColor);
		}
	}

	public void setText(String content) {

		this.content = content;
	}

	public void unSelect() {

		setSelected(false);
		setIconRes(unSelectRes);
		if (mode == Mode.ICON_AND_TEXT) {
			labelView.setTextColor(mBackgroundColor);
		}
	}
}
