package com.yy.mobile.file;

/**
 * Outcome of a file request: the result on success, else the exception. An intermediate response
 * is delivered without finishing the request.
 */
public class FileResponse<T> {
    public final T result;
    public final FileRequestException exception;
    public boolean intermediate = false;

    private FileResponse(T result, FileRequestException exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<>(result, null);
    }

    public static <T> FileResponse<T> error(FileRequestException exception) {
        return new FileResponse<>(null, exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
