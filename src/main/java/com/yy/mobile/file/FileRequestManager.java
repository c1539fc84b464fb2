/*
 * Process-wide entry point that lazily creates a single manager. Once init runs, the manager owns
 * one processor with one dispatcher thread using the name "File_". submitFileRequest forwards
 * requests to that processor, so init must run first, because the processor is created only there.
 */
package com.yy.mobile.file;

import android.content.Context;

public class FileRequestManager implements FileRequestPortal {
    private static FileRequestPortal mFactory;
    private FileProcessor mCommonProcessor;

    private FileRequestManager() {
    }

    public synchronized static FileRequestPortal instance() {
        if(mFactory == null) {
            mFactory = new FileRequestManager();
        }
        return mFactory;
    }

    @Override
    public FileProcessor getCommonProcessor() {
        return mCommonProcessor;
    }

    @Override
    public synchronized void init(Context context) {
        mCommonProcessor = new DefaultFileProcessor(1, "File_", context);
        mCommonProcessor.start();
    }

    @Override
    public FileRequest submitFileRequest(FileRequest request) {
        if (request == null) {
            return null;
        }

        mCommonProcessor.add(request);

        return request;
    }
}
