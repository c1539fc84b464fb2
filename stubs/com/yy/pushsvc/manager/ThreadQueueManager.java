// Stand-in for the YY push SDK's ThreadQueueManager (part of the vendor push SDK that the tree lacks,
// served by no registry): one background queue for the SDK's ordered work.
package com.yy.pushsvc.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadQueueManager {
    private static final ThreadQueueManager instance = new ThreadQueueManager();

    private ExecutorService queue;

    public static ThreadQueueManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor();
        }
    }
}
