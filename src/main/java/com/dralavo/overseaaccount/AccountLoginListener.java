package com.dralavo.overseaaccount;

import com.dralavo.overseaaccount.entity.AccountLoginResult;

import com.dralavo.overseaaccount.entity.AccountLoginEntity;

/**
 * 帐号登录结果监听
 */
public interface AccountLoginListener {

    /**
     * 登录结果回调
     *
     * @param entity 登录信息
     * @param result 登录结果
     */
    void onLoginResult(AccountLoginEntity entity, AccountLoginResult result);
}
