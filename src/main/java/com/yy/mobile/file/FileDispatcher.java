/*
 * Runs as a worker thread that blocks on the shared queue and runs one request at a time. It drops
 * cancelled requests and posts a response or an error for the rest. quit() sets a flag and
 * interrupts the thread, so a blocked take returns.
 */
package com.yy.mobile.file;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.BlockingQueue;

/**
 * Thread that takes file requests from the processor's queue one by one, runs them and posts their
 * response or error.
 */
public class FileDispatcher extends Thread {
    private final BlockingQueue<FileRequest> mQueue;
    private final FileProcessor mProcessor;
    private volatile boolean mQuit = false;

    public FileDispatcher(BlockingQueue<FileRequest> queue, String name, FileProcessor processor) {
        super(name + "FileDispatcher");
        this.mQueue = queue;
        this.mProcessor = processor;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            FileRequest request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the loop waits again.
                if (mQuit) {
                    return;
                }
                continue;
            }
            try {
                // Cancellation is checked only before a request runs, not while it runs.
                if (request.isCanceled()) {
                    request.finish("file-discard-cancelled");
                    continue;
                }
                FileResponseData data = request.performRequest();
                request.parseDataToResponse(data);
                request.markDelivered();
                request.postResponse();
            } catch (FileRequestException e) {
                request.postError(e);
            } catch (Exception e) {
                MLog.error("FileRequest", "Unhandled exception " + e);
                request.postError(new FileRequestException(e));
            }
        }
    }
}
