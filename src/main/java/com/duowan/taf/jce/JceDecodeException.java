package com.duowan.taf.jce;

/** Thrown when a JCE buffer cannot be read: a required tag is missing or a field has the wrong type. */
public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
