package com.dralavo.overseaaccount.config;

/**
 * Instagram授权登录配置
 */
public interface InstagramConfig {

    /**
     * 获取Client ID
     *
     * @return Client ID
     */
    String getClientId();

    /**
     * 获取Redirect URI
     *
     * @return Redirect URI
     */
    String getRedirectUri();

    /**
     * 获取Client Secret
     *
     * @return Client Secret
     */
    String getClientSecret();
}
