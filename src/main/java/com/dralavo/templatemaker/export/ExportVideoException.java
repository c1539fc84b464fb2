package com.dralavo.templatemaker.export;

/**
 * Carries an export error code and message. getMessage() stays null because neither value is
 * passed to the superclass.
 */
public class ExportVideoException extends Exception {
    public int code;
    public String msg;

    public ExportVideoException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
