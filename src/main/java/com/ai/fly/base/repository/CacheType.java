package com.ai.fly.base.repository;

/**
 * How a cached response is stored: JSON text for REST responses, bytes for WUP (JCE) structs.
 */
public enum CacheType {
    JSON,
    WUP
}
