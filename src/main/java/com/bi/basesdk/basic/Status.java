package com.bi.basesdk.basic;

/**
 * State of a loaded resource: still loading, loaded, or failed.
 */
public enum Status {
    LOADING,
    SUCCESS,
    ERROR
}
