/*
 * Supplies the UserId value that the wup layer fills into each request field named "tId". It
 * builds that value from the login and common services looked up through Axis.
 */
package com.bi.musicstorewrapper;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.base.wup.ZCOMM.UserId;
import com.ai.fly.login.LoginService;
import com.dralavo.net.wup.converter.FieldFillingHook;

import tv.athena.core.axis.Axis;

class UserIdConverter extends FieldFillingHook<UserId> {
    public UserIdConverter() {
    }

    @Override
    public UserId createDefaultValue() {
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        CommonService commonService = Axis.Companion.getService(CommonService.class);
        UserId tId = new UserId();
        // The app id is set before the service check, so it is present even when the other fields
        // are not.
        tId.iAppId = 12;
        // If either service is unavailable, only iAppId is filled in, and uid, guid, version and
        // country keep their defaults.
        if (loginService != null && commonService != null) {
            tId.lUid = loginService.getUid();
            tId.sGuid = commonService.getGuid();
            tId.sVersion = commonService.getUA();
            tId.sCountry = commonService.getCountry();
        }
        return tId;
    }

    @Override
    public String getFieldName() {
        return "tId";
    }
}
