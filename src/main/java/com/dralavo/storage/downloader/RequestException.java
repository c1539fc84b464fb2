/*
 * Exception carrying a negative numeric code that classifies a download failure.
 * transformException checks connectivity first, so with no available network, or before
 * DownloadManager2.init sets a context, every throwable becomes CODE_ERROR_NO_NETWORK, even a
 * RequestException. Otherwise an existing RequestException is returned as is, and other throwables
 * are matched by type. Every specific type tested is an IOException subclass, so the IOException
 * check must come after them. For example, with a network available, an UnknownHostException
 * becomes code -10007.
 */
package com.dralavo.storage.downloader;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Exception handling
 */
public class RequestException extends Exception {
    /**
     * request status code
     * {@link #CODE_ERROR_CONNECT_TIME_OUT}<br>
     * {@link #CODE_ERROR_SOCKET_TIMEOUT}<br>
     * {@link #CODE_ERROR_SOCKET_EXCEPTION}<br>
     * {@link #CODE_ERROR_SSL_EXCEPTION}<br>
     * {@link #CODE_ERROR_UNKNOWN_HOST}<br>
     * {@link #CODE_ERROR_IO_EXCEPTION}<br>
     * {@link #CODE_ERROR_OTHER_EXCEPTION}<br>
     */
    public final int code;

    /**
     * cause message
     */
    public final String message;

    /**
     * cause throwable
     */
    public final Throwable cause;

    /**
     * Socket Exception
     */
    public static final int CODE_ERROR_SOCKET_EXCEPTION = -10000;

    /**
     * Connect TimeOut
     */
    public static final int CODE_ERROR_CONNECT_TIME_OUT = -10001;

    /**
     * SocketTimeOutException
     */
    public static final int CODE_ERROR_SOCKET_TIMEOUT = -10002;

    /**
     * SSLException
     */
    public static final int CODE_ERROR_SSL_EXCEPTION = -10003;

    /**
     * IOException
     */
    public static final int CODE_ERROR_IO_EXCEPTION = -10004;

    /**
     * is not have network
     */
    public static final int CODE_ERROR_NO_NETWORK = -10005;

    /**
     * is canceled
     */
    public static final int CODE_ERROR_CANCELED = -10006;

    /**
     * Produced by transformException for an UnknownHostException when a network is available.
     */
    public static final int CODE_ERROR_UNKNOWN_HOST = -10007;

    /**
     * Other Exception, other error
     */
    public static final int CODE_ERROR_OTHER_EXCEPTION = -10008;

    /**
     * 根据异常对象从而得到一个原因比较明确的异常对象
     *
     * @param throwable     异常
     * @return 重新定义的异常
     */
    public static RequestException transformException(Throwable throwable){
        if (!NetworkUtils2.isNetworkAvailable(DownloadManager2.getInstance().getContext())){
            //当前没有可用网络
            return new RequestException(CODE_ERROR_NO_NETWORK, "No Network", throwable);
        }
        else if (throwable instanceof RequestException) {
            // Returned as the same object, so its original code survives.
            return (RequestException) throwable;
        } else if (throwable instanceof ConnectTimeoutException) {
            //连接超时异常
            return new RequestException(CODE_ERROR_CONNECT_TIME_OUT,
                    "Connect TimeOut!Msg:" + throwable.getMessage(), throwable);
        } else if (throwable instanceof SocketTimeoutException) {
            //超时异常
            return new RequestException(CODE_ERROR_SOCKET_TIMEOUT,
                    "Socket TimeOut!Msg:" + throwable.getMessage(), throwable);
        } else if (throwable instanceof SocketException) {
            //Socket异常
            return new RequestException(CODE_ERROR_SOCKET_EXCEPTION,
                    "Socket Exception! Msg:" + throwable.getMessage(), throwable);
        } else if (throwable instanceof SSLException) {
            //SSL异常
            return new RequestException(CODE_ERROR_SSL_EXCEPTION,
                    "SSL Exception! Msg:" + throwable.getMessage(), throwable);
        } else if (throwable instanceof UnknownHostException){
            return new RequestException(CODE_ERROR_UNKNOWN_HOST,
                    "Unknown Host! Msg: " + throwable.getMessage(), throwable);
        } else if (throwable instanceof IOException) {
            //IO异常
            return new RequestException(CODE_ERROR_IO_EXCEPTION,
                    "IOException! Msg:" + throwable.getMessage(), throwable);
        } else {
            // Unmatched throwables get the other-exception code;
            // a null throwable is allowed here.
            return new RequestException(CODE_ERROR_OTHER_EXCEPTION,
                    "Other Exception! Msg:" + (throwable == null ? "" : throwable.getMessage()), throwable);
        }
    }


    /**
     * Also passes message and cause to Exception, so getMessage and getCause match these fields.
     */
    public RequestException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Leaves cause null; used for validation failures that have no underlying throwable.
     */
    public RequestException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
        this.cause = null;
    }
}
