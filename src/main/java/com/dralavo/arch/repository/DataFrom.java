/*
 * Labels whether a fetched result came from network or cache.
 */
package com.dralavo.arch.repository;

/**
 * 数据来源于网络还是缓存
 **/
public enum DataFrom {
    NET, Cache
}
