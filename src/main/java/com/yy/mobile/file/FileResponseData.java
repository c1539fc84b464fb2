package com.yy.mobile.file;

/**
 * Raw bytes a file request produced, before the request turns them into its result.
 */
public interface FileResponseData {

    byte[] getData();

    void setData(byte[] data);
}
