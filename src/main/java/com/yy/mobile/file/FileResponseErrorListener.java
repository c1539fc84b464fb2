/*
 * Receives the FileRequestException of a file request that failed.
 */
package com.yy.mobile.file;

public interface FileResponseErrorListener {

    void onErrorResponse(FileRequestException error);
}
