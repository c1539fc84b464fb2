/*
 * Holds a list row's index together with its text.
 */
package com.ai.fly.view;

public class ListItemInfo {
    public int index;

    public String text;

    public ListItemInfo(int index, int resId, String stringPart) {
        this.index = index;
        this.text = stringPart;
    }

    public ListItemInfo() {

    }
}
