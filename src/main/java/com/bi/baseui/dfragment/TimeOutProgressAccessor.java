/*
 * Returns the given timeout progress fragment unchanged; null comes back as null.
 */
package com.bi.baseui.dfragment;

public class TimeOutProgressAccessor {

    public static TimeOutProgressDialogFragment toFragment(TimeOutProgressDialogFragment fragment) {
        return fragment;
    }

}
