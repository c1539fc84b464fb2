package com.ai.fly.base.bean;

import java.io.File;

/**
 * Outcome of a file download: res is true with the saved file, else the exception says why.
 */
public class DownloadResult {
    public boolean res;
    public File file;
    public Exception exception;
}
