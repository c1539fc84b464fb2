/*
 * Runs Facebook and Instagram sign-in through account performers and passes each outcome to
 * registered listeners; one copy is shared through getInstance. initConfig must run before
 * startLogin to create the performer for each config it contains. startLogin stores the login
 * entity and asks the matching performer to log in with a callback built in the constructor. For
 * Facebook, onActivityResult must also be forwarded so the performer can finish. Each callback
 * turns the outcome into an AccountLoginResult and hands it, with the stored entity, to every
 * listener still reachable through its WeakReference.
 */
package com.dralavo.mediaprocessing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dralavo.overseaaccount.callback.InstagramLoginCallback;
import com.dralavo.overseaaccount.entity.AccountLoginEntity;
import com.dralavo.overseaaccount.entity.FacebookLoginExtra;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.dralavo.overseaaccount.AccountLoginListener;
import com.dralavo.overseaaccount.config.AccountConfig;
import com.dralavo.overseaaccount.config.FacebookConfig;
import com.dralavo.overseaaccount.config.InstagramConfig;
import com.dralavo.overseaaccount.entity.AccountLoginResult;
import com.dralavo.overseaaccount.entity.InstagramOAuthToken;
import com.dralavo.overseaaccount.performer.FacebookAccountPerformer;
import com.dralavo.overseaaccount.performer.InstagramAccountPerformer;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 第三方登录信息管理类
 */
public class ThirdLoginInfoManager {

    /**
     * Holds the entity from the most recent startLogin call. It is given to every listener and
     * picks the branch in onActivityResult, so a newer login replaces it for results still pending
     * from an older one.
     */
    public AccountLoginEntity loginEntity;

    /**
     * Stays null until initConfig finds a Facebook config; startLogin throws on a Facebook login
     * while it is null.
     */
    public FacebookAccountPerformer facebookPerformer;
    public InstagramAccountPerformer instagramPerformer;

    public FacebookCallback<LoginResult> facebookCallback;
    public InstagramLoginCallback instagramCallback;
    /**
     * Listeners are keyed by hashCode and held weakly. One no longer referenced elsewhere stops
     * receiving results without being removed, and two listeners with equal hash codes overwrite
     * each other.
     */
    public ConcurrentHashMap<Integer, WeakReference<AccountLoginListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile ThirdLoginInfoManager instance = null;

    /**
     * Builds both callbacks up front. They read the performers only when invoked, so initConfig
     * may run afterwards.
     */
    public ThirdLoginInfoManager() {
        initFacebookCallback();
        initInstagramCallback();
    }

    /**
     * The unsynchronized check avoids locking once the instance exists. The second check inside
     * the lock stops two racing threads from both constructing one.
     */
    public static ThirdLoginInfoManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginInfoManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginInfoManager();
                }
            }
        }

        return instance;
    }

    /**
     * Throws an unchecked RuntimeException carrying msg when o is null; otherwise does nothing.
     */
    public final void checkNotNull(Object o, String msg) {
        if (o == null) {
            throw new RuntimeException(msg);
        }
    }

    public final void initFacebookCallback() {
        facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Every Facebook result is tagged with login type 5.
                final AccountLoginResult baseResult = new AccountLoginResult();
                // 5: Facebook
                baseResult.setLoginType(5);

                AccessToken token = loginResult.getAccessToken();
                // A missing token or an empty token string goes through onError, so listeners
                // receive FAIL instead of SUCCESS.
                if (token == null || TextUtils.isEmpty(token.getToken())) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }

                String id = token.getUserId();
                String accessToken = token.getToken();

                if (TextUtils.isEmpty(id)) {
                    onError(new FacebookException("id is null !!"));
                    return;
                }
                if (TextUtils.isEmpty(accessToken)) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }

                baseResult.setUserId(id);
                baseResult.setToken(accessToken);
                baseResult.setResultCode(AccountLoginResult.ResultCode.SUCCESS);

                // Listeners are notified only from the user-info callback, so when
                // facebookPerformer is null no result is delivered at all.
                if (facebookPerformer != null) {
                    facebookPerformer.requestUserInfo(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject json, GraphResponse response) {
                            JSONObject jsonObject = response.getJSONObject();
                            // On a graph error or an empty body the result is still delivered as
                            // SUCCESS, with id and token but without nickname, gender, avatar or
                            // extra.
                            if (response.getError() == null && jsonObject != null) {
                                String gender = jsonObject.optString("gender");
                                String name = jsonObject.optString("name");

                                // optJSONObject returns null when the key is absent, so a response
                                // without picture.data leaves the avatar empty.
                                JSONObject picture = jsonObject.optJSONObject("picture");
                                JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
                                String pic = pictureData == null ? "" : pictureData.optString("url");

                                // optString returns an empty string for an absent key, so the
                                // extra is always created once this branch runs.
                                String token = jsonObject.optString("token_for_business");

                                baseResult.setNickname(name);
                                baseResult.setGender(gender);
                                baseResult.setAvatarUrl(pic);
                                FacebookLoginExtra pageToken = new FacebookLoginExtra(token);
                                baseResult.setFacebookExtra(pageToken);
                            }

                            notifyListeners(baseResult);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                // A cancel carries only the login type and the CANCEL code.
                final AccountLoginResult baseResult = new AccountLoginResult();
                baseResult.setLoginType(5);
                baseResult.setResultCode(AccountLoginResult.ResultCode.CANCEL);

                notifyListeners(baseResult);
            }

            @Override
            public void onError(FacebookException error) {
                final AccountLoginResult baseResult = new AccountLoginResult();
                baseResult.setLoginType(5);
                baseResult.setResultCode(AccountLoginResult.ResultCode.FAIL);

                // Falls back to a fixed message when the exception or its message is empty.
                String msg = "facebook login fail";
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    msg = error.getMessage();
                }

                baseResult.setErrorMessage(msg);

                notifyListeners(baseResult);
            }
        };
    }

    public final void initInstagramCallback() {
        instagramCallback = new InstagramLoginCallback() {
            @Override
            public void onSuccess(InstagramOAuthToken oauthToken) {

                final AccountLoginResult baseResult = new AccountLoginResult();
                // 7: Instagram
                baseResult.setLoginType(7);
                // SUCCESS is set before validation, but this object is dropped on failure because
                // onError builds its own FAIL result.
                baseResult.setResultCode(AccountLoginResult.ResultCode.SUCCESS);

                // The token, its user, the user id and the access token must all be present; any
                // gap takes the failure path.
                if (oauthToken == null
                        || oauthToken.user == null
                        || TextUtils.isEmpty(oauthToken.user.id)
                        || TextUtils.isEmpty(oauthToken.accessToken)
                ) {
                    onError("InstagramOAuthToken is bad !!");
                } else {

                    baseResult.setNickname(oauthToken.user.userName);
                    baseResult.setAvatarUrl(oauthToken.user.profilePicUrl);
                    baseResult.setUserId(oauthToken.user.id);
                    baseResult.setFullName(oauthToken.user.fullName);

                    baseResult.setToken(oauthToken.accessToken);

                    notifyListeners(baseResult);
                }
            }

            @Override
            public void onError(String msg) {
                final AccountLoginResult baseResult = new AccountLoginResult();
                baseResult.setLoginType(7);
                baseResult.setResultCode(AccountLoginResult.ResultCode.FAIL);

                if (TextUtils.isEmpty(msg)) {
                    msg = "facebook login fail";
                }

                baseResult.setErrorMessage(msg);

                notifyListeners(baseResult);
            }
        };
    }

    public void initConfig(AccountConfig config) {

        // A null config fails fast. A config missing one platform leaves that performer untouched,
        // so calling this again replaces only the performers whose config is present.
        if (config == null) {
            throw new RuntimeException("AccountConfig实例不能为空！");
        }

        FacebookConfig facebookConfig = config.getFacebookConfig();
        if (facebookConfig != null) {
            facebookPerformer = FacebookAccountPerformer.newInstance(facebookConfig);
        }

        InstagramConfig instagramConfig = config.getInstagramConfig();
        if (instagramConfig != null) {
            instagramPerformer = InstagramAccountPerformer.newInstance(instagramConfig);
        }
    }

    public void startLogin(Context ctx, AccountLoginEntity entity) {
        // A null entity is logged and ignored, leaving the previous loginEntity in place.
        if (entity == null) {
            Log.i("ThirdLoginInfoManager", "loginEntity is null !!");
            return;
        }

        this.loginEntity = entity;

        // ctx is cast to Activity, so a non-Activity Context throws ClassCastException. Any type
        // other than 5 or 7 is stored but starts nothing.
        switch (loginEntity.getLoginType()) {
            // Instagram
            case 7: {
                checkNotNull(instagramPerformer, "FacebookAccountPerformer 不能为null ！");
                instagramPerformer.login((Activity) ctx, instagramCallback);
            }
            break;
            // Facebook
            case 5: {
                checkNotNull(facebookPerformer, "FacebookAccountPerformer 不能为null ！");
                facebookPerformer.login((Activity) ctx, facebookCallback);
            }
            break;
            default: {

            }
        }
    }


    public void startFacebookLogin(Context context) {
        AccountLoginEntity facebookLogin = new AccountLoginEntity();
        facebookLogin.setLoginType(5);
        // Uses this manager's hashCode as the caller id, so every Facebook login started here
        // carries the same id.
        facebookLogin.setCallerId(hashCode());

        startLogin(context, facebookLogin);
    }

    /**
     * Only Facebook (5) has a logout; every other type is ignored.
     */
    public void logout(int loginType) {

        switch (loginType) {
            // Facebook
            case 5: {
                if (facebookPerformer != null) {
                    facebookPerformer.logout();
                }
            }
            break;
            default: {
            }
        }
    }

    /**
     * ConcurrentHashMap iteration is weakly consistent, so listeners can be added or removed
     * during delivery without ConcurrentModificationException. Cleared references are skipped but
     * stay in the map.
     */
    public final void notifyListeners(AccountLoginResult result) {
        for (WeakReference<AccountLoginListener> listenerWeakReference : listeners.values()) {
            AccountLoginListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onLoginResult(loginEntity, result);
            }
        }
    }

    /**
     * Only a Facebook login uses the activity result. With no stored entity, or any other type,
     * the call does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginEntity == null) {
            Log.i("ThirdLoginInfoManager", "current AccountLoginEntity is null !");
            return;
        }

        switch (loginEntity.getLoginType()) {
            // Facebook
            case 5: {
                handleFacebookActivityResult(requestCode, resultCode, data);
            }
            break;
            default: {
            }
        }
    }

    /**
     * Logs and drops the result if initConfig never created the Facebook performer.
     */
    public final void handleFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookPerformer == null) {
            Log.i("ThirdLoginInfoManager", "FacebookAccountPerformer 为空！");
            return;
        }

        facebookPerformer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adding the same listener again replaces its entry rather than duplicating it.
     */
    public void addListener(AccountLoginListener listener) {
        if (listener != null) {
            listeners.put(listener.hashCode(), new WeakReference<>(listener));
        }
    }

    /**
     * Removal goes by hashCode, so it removes whichever listener is stored under that hash.
     */
    public void removeListener(AccountLoginListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }
}
