package com.dralavo.overseaaccount.config;

/**
 * Google授权登录配置
 */
public interface GoogleConfig {

    /**
     * @return serverClientId
     */
    String getServerClientId();
}
