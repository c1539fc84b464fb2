package com.ai.fly.base.bean;

/**
 * Outcome of sending feedback: the server's code and message, or the error that stopped it
 * (code -1).
 */
public class FeedbackResult {
    public int code;
    public String msg;
    public Throwable tr;

    public FeedbackResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FeedbackResult(Throwable tr) {
        this.code = -1;
        this.msg = tr == null ? null : tr.getMessage();
        this.tr = tr;
    }
}
