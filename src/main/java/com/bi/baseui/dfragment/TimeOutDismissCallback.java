/*
 * A timeout listener that, for any dismiss reason, passes null to
 * TimeOutProgressAccessor.toFragment and ignores the returned value.
 */
package com.bi.baseui.dfragment;

class TimeOutDismissCallback implements TimeOutProgressDialogFragment.TimeOutListener {

    public TimeOutDismissCallback() {}

    @Override
    public void onTimeout(TimeOutProgressDialogFragment.DismissReason dismissReason) {
        TimeOutProgressAccessor.toFragment(null);
    }

}
