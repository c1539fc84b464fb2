/*
 * A dismiss listener whose callback passes null to ProgressDialogAccessor.toFragment and discards
 * the result.
 */
package com.bi.baseui.dfragment;

class ProgressDismissCallback implements ProgressDialogFragment.DismissListener {

    public ProgressDismissCallback() {}

    @Override
    public void onDismiss() {
        ProgressDialogAccessor.toFragment(null);
    }

}
