/*
 * Data holder for the title bar's right-hand button. @Keep stops code shrinking from removing or
 * renaming its members. CommonTitleFragment.setRightButton reads img, title and color from it.
 */
package com.obdelia.webview.title;

import androidx.annotation.Keep;

@Keep
public class RightBtnInfo {
    public int identifier;
    public int icon;
    public String title;
    public int color;
    public String textColor;
    public String badge;
    public boolean enable = true;
    public boolean hidden = false;
    public boolean selected;
    public boolean selectable;
    public String img;
    public boolean changeColor = false;
    public String style;
    public int width;
    public int rightBarItemImgStyle;
    public static String STYLE_TASK = "task";
    public static String STYLE_TASK_DEFAULT = "task_default";

    @Override
    public String toString() {
        // Lists identifier, icon, title, badge, selected, selectable, img and style only.
        return "[ identifier = " + identifier + ", icon = " +icon + ", title = "+ title
                + ", badge = " + badge + ", selected =" + selected + ", selectable =" + selectable
                + ", img =" + img + ", stype" + style + "]";
    }
}
