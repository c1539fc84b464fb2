package com.yy.mobile.util.taskexecutor;

/** A task with a thread priority; lower values run first in the priority pool. */
public interface Prioritized {

    int getPriority();
}
