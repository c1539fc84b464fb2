// Stand-in for the YY push SDK's ROM adaptor (FixHandleManager; part of the vendor push SDK that the
// tree lacks, served by no registry): the per-maker fixes have nothing to fix on this build's devices.
package com.yy.pushsvc.adaptor;

import android.content.Context;

import com.yy.pushsvc.core.log.PushLog;

public class FixHandleManager {
    private static volatile FixHandleManager instance;

    private FixHandleManager() {
    }

    public static FixHandleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FixHandleManager.class) {
                if (instance == null) {
                    instance = new FixHandleManager();
                }
            }
        }
        return instance;
    }

    public void fixed() {
        PushLog.inst().log("FixHandleManager- fixed: no maker fix needed");
    }
}
