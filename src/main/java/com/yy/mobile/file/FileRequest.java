package com.yy.mobile.file;

/**
 * A queued local file job (read or write) run by a FileProcessor's dispatcher thread: it performs its
 * work, turns the raw result into a FileResponse and posts it to its listeners.
 */
public interface FileRequest<T> extends Comparable<FileRequest<T>> {

    enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    String getKey();

    FileResponseData performRequest() throws FileRequestException;

    void parseDataToResponse(FileResponseData data);

    void cancel();

    boolean isCanceled();

    void finish(String reason);

    FileResponseErrorListener getErrorListener();

    void setErrorListener(FileResponseErrorListener listener);

    FileResponseListener getSuccessListener();

    void setSuccessListener(FileResponseListener listener);

    FileProgressListener getProgressListener();

    void setProgressListener(FileProgressListener listener);

    Priority getPriority();

    void setPriority(Priority priority);

    FileProcessor getRequestProcessor();

    void setRequestProcessor(FileProcessor processor);

    FileResponse<T> getResponse();

    int getSequence();

    void setSequence(int sequence);

    Object getTag();

    void setTag(Object tag);

    boolean hasHadResponseDelivered();

    void markDelivered();

    void postError(FileRequestException exception);

    void postProgress(FileProgressInfo info);

    void postResponse();

    void postResponse(Runnable heavyRunnable);
}
