/*
 * Answers the editor's user-session queries from the app's LoginService, fetched through Axis on
 * each call; without that service the uid is 0 and the token null.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import androidx.annotation.Nullable;

import com.ai.fly.login.LoginService;
import com.yy.bi.videoeditor.interfaces.UserSession;

import tv.athena.core.axis.Axis;

class UserInfoProvider implements UserSession {

    @Override
    public long getUid() {
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        return loginService != null ? loginService.getUid() : 0L;
    }

    @Nullable
    @Override
    public String getToken() {
        String token = null;
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        try {
            if (loginService != null) {
                // The token returned is the profile's tBase.sNickname value; an exception anywhere
                // in this chain, such as a null profile, is swallowed and leaves token null.
                token = loginService.getUserProfile().tBase.sNickname;
            }
        } catch (Exception e) {

        }
        return token;
    }
}
