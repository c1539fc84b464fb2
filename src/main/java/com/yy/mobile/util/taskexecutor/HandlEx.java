package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

/** A Handler with a name (shown in logs and traces). */
public class HandlEx extends Handler {
    private final String name;

    public HandlEx(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "HandlEx(" + name + ")";
    }
}
