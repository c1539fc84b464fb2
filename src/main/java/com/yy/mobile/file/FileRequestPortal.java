package com.yy.mobile.file;

import android.content.Context;

/**
 * Entry point of the file request queue: set up once, then takes requests.
 */
public interface FileRequestPortal {

    FileProcessor getCommonProcessor();

    void init(Context context);

    FileRequest submitFileRequest(FileRequest request);
}
