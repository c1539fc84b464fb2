package com.bi.baseapi.uriprovider;

/**
 * Server environment the app talks to: development, test or production hosts. The ordinal is what
 * the URI setting stores.
 */
public enum Env {
    Dev,
    Test,
    Product
}
