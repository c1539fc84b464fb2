// Stand-in for the YY push SDK's app-state hook (part of the vendor push SDK that the tree lacks,
// served by no registry): the host app may hand one to YYPushManager.acquireAppState.
package com.yy.pushsvc;

public interface IAcquireAppState {
    boolean isOpenApp();

    boolean isTodayClick();
}
