/*
 * Holds one tab's settings: mode, label text, and drawables for the selected and unselected
 * states.
 */
package com.bi.baseui.bottomnavi;

import androidx.annotation.DrawableRes;

public class BottomNavigationItem {

	/**
	 * Mode of {@link BottomNavigationTab}
	 */
	public static enum Mode {
		ICON,
		ICON_AND_TEXT
	}

	@DrawableRes
	public int unSelectRes;
	@DrawableRes
	public int selectRes;
	public String text;
	public Mode mode;
}
