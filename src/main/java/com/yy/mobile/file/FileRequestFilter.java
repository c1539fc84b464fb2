package com.yy.mobile.file;

/**
 * Picks the requests that FileProcessor.cancelAll cancels.
 */
public interface FileRequestFilter {

    boolean apply(FileRequest<?> request);
}
