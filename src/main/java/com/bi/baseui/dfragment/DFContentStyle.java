package com.bi.baseui.dfragment;

import java.io.Serializable;

/**
 * The part of a dialog fragment's style that every style shares: whether back press cancels it and
 * whether a touch outside does. Stored in the fragment's arguments with the rest of the style.
 */
public class DFContentStyle implements Serializable {

    public boolean cancelable;
    public boolean outsideCancelable;

    public DFContentStyle(boolean cancelable, boolean outsideCancelable) {
        this.cancelable = cancelable;
        this.outsideCancelable = outsideCancelable;
    }
}
