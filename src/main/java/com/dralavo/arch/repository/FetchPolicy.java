package com.dralavo.arch.repository;

/**
 * 数据获取策略
 **/
public enum FetchPolicy {

    /**
     * 只从缓存中获取数据
     **/
    ONLY_CACHE,

    /**
     * 只从网络上获取数据
     **/
    ONLY_NET,

    /**
     * 从缓存和网络上都获取数据
     **/
    CACHE_NET,
}
