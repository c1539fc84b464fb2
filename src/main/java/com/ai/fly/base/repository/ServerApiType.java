package com.ai.fly.base.repository;

/**
 * The servers the app talks to; CommonService keeps one Retrofit client for each.
 */
public enum ServerApiType {
    /** JSON REST server. */
    PHP,
    /** JSON REST server for reports. */
    PHP_REPORT,
    /** WUP (JCE) RPC server. */
    WUP,
    /** WUP (JCE) RPC server for reports. */
    WUP_REPORT,
    /** Location server. */
    LOCATION
}
