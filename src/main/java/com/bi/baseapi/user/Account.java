package com.bi.baseapi.user;

import android.text.TextUtils;

import com.bi.baseapi.service.user.UserMarker;

import java.io.Serializable;

/**
 * 帐号实体类.
 */
public class Account implements Serializable, UserMarker {

    public static final String TAG = Account.class.getSimpleName();

    /**
     * 未知(非法)登录.
     */
    public static final int TYPE_NONE = 0;
    /**
     * 谷歌账号登录.
     */
    public static final int TYPE_GOOGLE = 1;
    /**
     * FACEBOOK账号登录.
     */
    public static final int TYPE_FACEBOOK = 2;
    /**
     * 手机号登录.
     */
    public static final int TYPE_PHONE = 3;
    /**
     * ins.
     */
    public static final int TYPE_INS = 4;

    /**
     * 用户的Uid.
     */
    public long userId = 0;

    /**
     * 用户的名称.
     */
    public String name = "";

    /**
     * 第三方登录Token.<br>
     */
    public String thirdPartyToken = "";

    /**
     * 用户登录类型.<br>
     */
    @AccountType
    public int type = TYPE_NONE;

    /**
     * 上次积分刷新时间.<br>
     */
    public long lastRefreshCreditTime = 0;

    /**
     * 用户头像.
     */
    public String icon = "";

    /**
     * ture表示自动登录; false表示非自动登录(新登).
     */
    public boolean autoLogin;

    /**
     * 获取用户头像.
     *
     * @return 用户头像
     */
    public String getAvatarUrl() {
        // Maps null to the empty string, so callers never receive null even after reset() has
        // cleared the name.
        if (TextUtils.isEmpty(this.icon)) {
            return "";
        }
        return icon;
    }

    /**
     * 获取用户昵称.
     *
     * @return 用户昵称
     */
    public String getNickName() {
        if (TextUtils.isEmpty(this.name)) {
            return "";
        }
        return name;
    }

    public long getUid() {
        return userId;
    }

    /**
     * Sets name, thirdPartyToken and icon to null rather than "", and relies on
     * the getters to turn null into "".
     */
    public void reset() {
        userId = 0;
        name = null;
        thirdPartyToken = null;
        icon = null;
        type = TYPE_NONE;
        autoLogin = false;
        lastRefreshCreditTime = 0;
    }

    /**
     * Declared with no retention or target, so it only marks fields and parameters and constrains
     * nothing at compile time.
     */
    public @interface AccountType {
    }
}
