/*
 * This is the account contract other code looks up through Axis. LoginServiceImpl implements it,
 * holding one shared session. @Keep keeps the interface from being stripped or renamed by code
 * shrinking.
 */
package com.ai.fly.login;

import android.app.Activity;

import androidx.annotation.Keep;

import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.MaterRecordWrap;
import com.ai.fly.base.wup.VF.MaterialRecordListRsp;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.PostMaterialRecordRsp;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.ai.fly.base.wup.VF.UserProfile;
import com.android.billingclient.api.Purchase;
import com.dralavo.net.wup.converter.WupResult;

import java.util.List;

import data.ApiResult;
import io.reactivex.Observable;

/**
 * The app account: WUP login after third-party auth, the signed-in user's id and profile, membership
 * from the Play subscriptions, and the user's template records.
 */
@Keep
public interface LoginService {

    /**
     * In LoginServiceImpl this is true exactly when the current profile has a uid above zero.
     */
    boolean isLogin();

    boolean isMember();

    /**
     * Returns 0 when there is no profile or the profile has no base.
     */
    long getUid();

    /**
     * Builds a new request identity on each call from the uid, the token, and device values.
     */
    UserId getUserId();

    /**
     * Null until a login or initUserInfoFromCache sets a profile, and null again after logout.
     */
    UserProfile getUserProfile();

    void gotoLogin(Activity activity, String from);

    /**
     * @param from 1: Facebook, 2: Google
     */
    Observable<WupLoginResult> login(int from, String userName, String iconUrl, String imageUrl);

    /**
     * mod is sent unchanged as the request's eMod. loginRsp supplies the uid of a user who is
     * still being set up.
     */
    Observable<Boolean> setInitUserInfo(String nickname, String iconUrl, int mod, LoginRsp loginRsp);

    Observable<LogoutRsp> logout();

    /**
     * Does nothing unless a uid is already known, so it depends on initUserInfoFromCache or a
     * login having run first.
     */
    void tryAutoLogin();

    void initUserInfoFromCache();

    Observable<ApiResult<UserInfoRsp>> getUserInfo(long uid);

    Observable<MaterialRecordListRsp> getMaterialRecordList(long nextId);

    Observable<WupResult<PostMaterialRecordRsp>> postMaterialRecord(List<MaterRecordWrap> records);

    /**
     * Membership is computed from these purchases and kept only in memory.
     */
    void setSubsPurchase(List<Purchase> purchases);

    void setLangBase(MultiLangBase langBase);
}
