package com.yy.mobile.file;

/**
 * A file request failed; the cause tells why.
 */
public class FileRequestException extends Exception {

    public FileRequestException() {
        super();
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }
}
