package com.yy.mobile.http;

/**
 * A request failed: no answer (the cause tells why) or an answer with an error status (responseData).
 */
public class RequestError extends Exception {
    public ResponseData responseData;

    public RequestError(String message) {
        super(message);
    }

    public RequestError(Throwable cause) {
        super(cause);
    }

    public RequestError(ResponseData responseData) {
        super("HTTP status " + responseData.statusCode);
        this.responseData = responseData;
    }
}
