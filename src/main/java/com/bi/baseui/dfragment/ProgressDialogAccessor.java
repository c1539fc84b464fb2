/*
 * Returns the given progress fragment unchanged; null comes back as null.
 */
package com.bi.baseui.dfragment;

public class ProgressDialogAccessor {

    public static ProgressDialogFragment toFragment(ProgressDialogFragment fragment) {
        return fragment;
    }

}
