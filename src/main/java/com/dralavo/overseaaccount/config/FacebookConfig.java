package com.dralavo.overseaaccount.config;

/**
 * Facebook授权登录配置
 */
public interface FacebookConfig {

}
