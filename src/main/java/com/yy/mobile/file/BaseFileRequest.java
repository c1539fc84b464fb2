/*
 * Base state and delivery logic for a queued file request. A processor registers the request and
 * supplies its sequence and handler. A subclass produces a FileResponse, and postResponse or
 * postProgress hand the result to the listeners. Delivery goes through the processor's Handler
 * when there is one; otherwise it runs synchronously on the calling thread. The cancel flag is
 * checked only at delivery time, and a final or cancelled delivery calls finish, which removes the
 * request from the processor's set of current requests.
 */
package com.yy.mobile.file;

import android.os.Handler;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFileRequest<T> implements FileRequest<T> {

    /**
     * Forwards one progress update. A cancelled request is finished here and its listener is not
     * called, so progress delivery can also end a cancelled request's registration.
     */
    public class ProgressDeliveryRunnable implements Runnable {

        private final FileRequest mRequest;
        private final FileProgressListener mListener;
        private final FileProgressInfo mInfo;

        public ProgressDeliveryRunnable(FileRequest mRequest,FileProgressListener listener, FileProgressInfo info) {
            this.mRequest = mRequest;
            this.mListener =  listener;
            this.mInfo = info;
        }

        @Override
        public void run() {
            if (mRequest.isCanceled()) {
                mRequest.finish("Canceled in delivery runnable");
                return;
            }

            if (this.mListener != null) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("FileRequest", "On progress delivery " + mInfo);
                }

                this.mListener.onProgress(mInfo);
            }
        }
    }

    /**
     * Delivers one response: the success listener gets the result, or the error listener gets the
     * exception. The request is then finished unless the response is intermediate, and the
     * optional extra runnable runs last.
     */
    public class ResponseDeliveryRunnable implements Runnable {

        private final FileRequest mRequest;
        private final FileResponse mResponse;
        private final Runnable mRunnable;

        public ResponseDeliveryRunnable(FileRequest request, FileResponse response, Runnable runnable) {
            this.mRequest = request;
            this.mRunnable = runnable;
            this.mResponse = response;
        }

        @Override
        public void run() {
            // A cancelled request is finished without calling any listener and without running the
            // extra runnable.
            if (this.mRequest.isCanceled()) {
                mRequest.finish("canceled-at-delivery");
                return;
            }

            if (mResponse.isSuccess()) {
                if (mRequest.getSuccessListener() != null) {
                    mRequest.getSuccessListener().onResponse(mResponse.result);
                }
            } else if (mRequest.getErrorListener() != null) {
                mRequest.getErrorListener().onErrorResponse(mResponse.exception);
            }

            // Intermediate responses leave the request registered with the processor so later
            // responses can still be delivered for it.
            if (mResponse.intermediate) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("FileRequest", "intermediate-response");
                }
            } else {
                mRequest.finish("done");
            }

            // Runs after the listeners and after finish, on the same thread as the delivery.
            if (this.mRunnable != null) {
                this.mRunnable.run();
            }
        }
    }

    /**
     * Atomic so a cancel set on one thread is seen by the delivery thread.
     */
    public AtomicBoolean mCanceled;
    public FileResponseErrorListener mErrorListener;
    public Object mTag;
    public boolean mResponseDelivered;
    public FileProcessor mRequestProcessor;
    /**
     * Boxed; the processor sets it in add before the request enters the queue, and compareTo reads
     * it.
     */
    public Integer mSequence;
    public FileResponseListener mSuccessListener;
    public FileProgressListener mProgressListener;
    public FileResponse<T> mResponse;
    public FileRequest.Priority mPriority;

    public BaseFileRequest() {
        this.mCanceled = new AtomicBoolean(false);
        this.mResponseDelivered = false;
        this.mPriority = Priority.NORMAL;
    }

    @Override
    public void cancel() {
        this.mCanceled.set(true);
    }

    @Override
    public int compareTo(FileRequest<T> other) {
        // Orders the priority queue: a higher Priority ordinal sorts first, and equal priorities
        // fall back to the lower sequence, giving first-in-first-out. Example: ordinals 2 vs 1
        // give 1 - 2 = -1, so this request is taken first; equal priorities with sequences 3 and 5
        // give -2.
        FileRequest.Priority left = this.getPriority();
        FileRequest.Priority right = other.getPriority();
        return left == right ? this.getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public void finish(String reason) {
        // Only removes the request from the processor's tracking; the reason text is not passed
        // on.
        if (this.mRequestProcessor != null) {
            this.mRequestProcessor.finish(this);
        }
    }

    @Override
    public FileResponseErrorListener getErrorListener() {
        return this.mErrorListener;
    }

    @Override
    public FileRequest.Priority getPriority() {
        return this.mPriority;
    }

    @Override
    public FileProgressListener getProgressListener() {
        return this.mProgressListener;
    }

    @Override
    public FileProcessor getRequestProcessor() {
        return this.mRequestProcessor;
    }

    @Override
    public FileResponse<T> getResponse() {
        return this.mResponse;
    }

    @Override
    public int getSequence() {
        return this.mSequence;
    }

    @Override
    public FileResponseListener getSuccessListener() {
        return this.mSuccessListener;
    }

    @Override
    public Object getTag() {
        return this.mTag;
    }

    @Override
    public boolean hasHadResponseDelivered() {
        return this.mResponseDelivered;
    }

    @Override
    public boolean isCanceled() {
        return this.mCanceled.get();
    }

    @Override
    public void markDelivered() {
        this.mResponseDelivered = true;
    }

    @Override
    public void postError(FileRequestException exception) {
        // Replaces any stored response with an error response and delivers it through the same
        // path as results.
        this.mResponse = FileResponse.error(exception);
        this.postResponse();
    }

    @Override
    public void postProgress(FileProgressInfo info) {
        // Without a processor, meaning the request was never added, the update is dropped.
        if (this.mRequestProcessor != null) {
            Handler handler = this.mRequestProcessor.getHandler();
            // A null handler means the listener runs on the caller's thread.
            if (handler == null) {
                new ProgressDeliveryRunnable(this, this.mProgressListener, info).run();
            } else {
                handler.post((new ProgressDeliveryRunnable(this, this.mProgressListener, info)));
            }
        }
    }

    @Override
    public void postResponse() {
        this.postResponse(null);
    }

    @Override
    public void postResponse(Runnable heavyRunnable) {
        // The current mResponse is captured when the runnable is built, so a later replacement
        // does not change what this delivery sends.
        if (this.mRequestProcessor != null) {
            Handler handler = mRequestProcessor.getHandler();
            if (handler == null) {
                new ResponseDeliveryRunnable(this, this.getResponse(), heavyRunnable).run();
            } else {
                handler.post(new ResponseDeliveryRunnable(this, this.getResponse(), heavyRunnable));
            }
        }
    }

    @Override
    public void setErrorListener(FileResponseErrorListener listener) {
        this.mErrorListener = listener;
    }

    @Override
    public void setPriority(FileRequest.Priority priority) {
        this.mPriority = priority;
    }

    @Override
    public void setProgressListener(FileProgressListener listener) {
        this.mProgressListener = listener;
    }

    @Override
    public void setRequestProcessor(FileProcessor processor) {
        this.mRequestProcessor = processor;
    }

    @Override
    public void setSequence(int sequence) {
        this.mSequence = sequence;
    }

    @Override
    public void setSuccessListener(FileResponseListener listener) {
        this.mSuccessListener = listener;
    }

    @Override
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    @Override
    public String toString() {
        return getClass().getName() + "mUrl='" + this.getKey() + "'}";
    }
}
