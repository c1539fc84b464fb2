/*
 * Runs third-party sign-in for three providers, keyed by login type: 5 for Facebook, 6 for Google
 * and 7 for Instagram. A caller obtains the singleton, calls configure so that a performer exists
 * for each provider that has a config, registers listeners, then calls login. login stores the
 * entity in currentEntity and hands off to the matching performer. Each provider's callback turns
 * its outcome into an AccountLoginResult and passes it, together with currentEntity, to every live
 * listener. The hosting activity must forward onActivityResult here, because the Facebook and
 * Google results are routed by the type of currentEntity.
 */
package com.dralavo.overseaaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.dralavo.overseaaccount.config.AccountConfig;
import com.dralavo.overseaaccount.config.FacebookConfig;
import com.dralavo.overseaaccount.config.GoogleConfig;
import com.dralavo.overseaaccount.config.InstagramConfig;
import com.dralavo.overseaaccount.entity.AccountLoginResult;
import com.dralavo.overseaaccount.entity.InstagramOAuthToken;
import com.dralavo.overseaaccount.performer.FacebookAccountPerformer;
import com.dralavo.overseaaccount.performer.GoogleAccountPerformer;
import com.dralavo.overseaaccount.performer.InstagramAccountPerformer;

import com.dralavo.overseaaccount.entity.AccountLoginEntity;
import com.dralavo.overseaaccount.entity.FacebookLoginExtra;
import com.dralavo.overseaaccount.entity.GoogleLoginExtra;
import com.dralavo.overseaaccount.callback.GoogleLoginCallback;
import com.dralavo.overseaaccount.callback.InstagramLoginCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 海外帐号管理类
 *
 */
public class AccountManager2 {

    /**
     * 海外登录渠道提供的执行者，分发给各渠道执行
     */
    public FacebookAccountPerformer facebookPerformer;
    /**
     * The performer fields stay null until configure receives a config for that provider; login
     * and the cancel methods check for null before using them.
     */
    public InstagramAccountPerformer instagramPerformer;
    public GoogleAccountPerformer googlePerformer;

    /**
     * The callbacks are created once, in the constructor, and read the performer fields only when
     * they run, so configure may be called after construction.
     */
    public FacebookCallback<LoginResult> facebookCallback;
    public GoogleLoginCallback googleCallback;
    public InstagramLoginCallback instagramCallback;

    /**
     * 当前登录信息的上下文
     */
    public AccountLoginEntity currentEntity;
    /**
     * Listeners are keyed by hashCode, so two distinct listeners with the same hash replace each
     * other. Entries are weak references, so this map does not keep a listener alive; cleared
     * entries are skipped when notifying but stay in the map.
     */
    public ConcurrentHashMap<Integer, WeakReference<AccountLoginListener>> listeners =
            new ConcurrentHashMap<Integer, WeakReference<AccountLoginListener>>();

    /**
     * volatile is needed so the double-checked lock in getInstance never publishes a partly built
     * instance to another thread.
     */
    public static volatile AccountManager2 instance = null;

    public AccountManager2() {
        initFacebookCallback();
        initInstagramCallback();
        initGoogleCallback();
    }

    /**
     * 单例获取
     *
     * @return AccountManager2
     */
    public static AccountManager2 getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Logs errorMsg and returns false when object is null, so login can skip a provider that was
     * never configured instead of throwing.
     */
    public final boolean checkPerformer(Object object, String errorMsg) {
        if (object == null) {
            Log.e("AccountManager", "performer null:" + errorMsg);
            return false;
        }
        return true;
    }

    /**
     * On success the token and user id are checked first, and an empty one is turned into a FAIL
     * result through onError. A valid result is then filled with profile data from a Graph
     * request, and listeners are notified from inside that request's callback.
     */
    public final void initFacebookCallback() {
        facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(5);
                AccessToken accessToken = loginResult.getAccessToken();

                if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }
                final String id = accessToken.getUserId();
                final String token = accessToken.getToken();
                if (TextUtils.isEmpty(id)) {
                    onError(new FacebookException("id is null !!"));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }

                result.setUserId(id);
                result.setToken(token);
                result.setResultCode(AccountLoginResult.ResultCode.SUCCESS);

                if (getFacebookPerformer(AccountManager2.this) != null) {
                    getFacebookPerformer(AccountManager2.this).requestUserInfo(AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject obj, GraphResponse response) {
                                    JSONObject jsonObject = response.getJSONObject();
                                    // Profile fields are set only when the Graph response has no
                                    // error and has a JSON body; otherwise the result is still
                                    // delivered as SUCCESS, with only the user id and token set.
                                    if (response.getError() == null && jsonObject != null) {
                                        String gender = jsonObject.optString("gender", "");
                                        String name = jsonObject.optString("name", "");
                                        JSONObject data = jsonObject.optJSONObject("picture");
                                        // "picture" or its "data" object may be absent;
                                        // optJSONObject returns null for a missing key, and the
                                        // avatar is then left empty.
                                        JSONObject pictureData = data == null ? null : data.optJSONObject("data");
                                        // For a body such as {"picture":{"data":{"url":"u"}}} the
                                        // avatar becomes "u"; any missing level gives "".
                                        String photoUrl = pictureData == null ? "" : pictureData.optString("url", "");
                                        // optString with no default returns "" when the key is
                                        // absent, so the extra is never built from null.
                                        String tokenForBusiness = jsonObject.optString("token_for_business");
                                        result.setNickname(name);
                                        result.setGender(gender);
                                        result.setAvatarUrl(photoUrl);
                                        result.setFacebookExtra(new FacebookLoginExtra(tokenForBusiness));
                                    }
                                    notifyLoginResult(AccountManager2.this, result);
                                }
                            });
                }
            }

            @Override
            public void onCancel() {
                final AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(5);
                result.setResultCode(AccountLoginResult.ResultCode.CANCEL);
                notifyLoginResult(AccountManager2.this, result);
            }

            @Override
            public void onError(FacebookException error) {
                final AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(5);
                result.setResultCode(AccountLoginResult.ResultCode.FAIL);
                // Falls back to a fixed message when the exception is null or has an empty
                // message, so listeners always get some text.
                result.setErrorMessage(error == null || TextUtils.isEmpty(error.getMessage()) ? "facebook login fail" : error.getMessage());
                notifyLoginResult(AccountManager2.this, result);
            }
        };
    }

    /**
     * A null account gives FAIL with the provided message. A non-null account starts as SUCCESS
     * and is downgraded to FAIL when its id or ID token is empty, yet its profile fields and
     * server auth code are still copied into the result.
     */
    public final void initGoogleCallback() {
        googleCallback = new GoogleLoginCallback() {
            @Override
            public void onResult(
                    @Nullable GoogleSignInAccount account,
                    @Nullable String message) {
                final AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(6);
                if (account == null) {
                    result.setErrorMessage(message);
                    result.setResultCode(AccountLoginResult.ResultCode.FAIL);
                } else {
                    final String id = account.getId();
                    final String token = account.getIdToken();
                    result.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
                        result.setErrorMessage(message);
                        result.setResultCode(AccountLoginResult.ResultCode.FAIL);
                    }
                    result.setNickname(account.getDisplayName());
                    result.setAvatarUrl(account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
                    result.setUserId(id);
                    result.setToken(token);
                    result.setGoogleExtra(new GoogleLoginExtra(account.getServerAuthCode()));

                }

                notifyLoginResult(AccountManager2.this, result);
            }
        };
    }

    /**
     * A token with no user, an empty user id or an empty access token is sent through onError, so
     * it reaches listeners as FAIL with "InstagramOAuthToken is bad !!"; only a complete token
     * yields SUCCESS.
     */
    public final void initInstagramCallback() {
        instagramCallback = new InstagramLoginCallback() {
            @Override
            public void onSuccess(InstagramOAuthToken token) {
                final AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(7);
                result.setResultCode(AccountLoginResult.ResultCode.SUCCESS);

                if (token == null || token.user == null || TextUtils.isEmpty(token.user.id)
                        || TextUtils.isEmpty(token.accessToken)) {
                    onError("InstagramOAuthToken is bad !!");
                    return;
                }

                result.setNickname(token.user.userName);
                result.setAvatarUrl(token.user.profilePicUrl);
                result.setUserId(token.user.id);
                result.setFullName(token.user.fullName);
                result.setToken(token.accessToken);

                notifyLoginResult(AccountManager2.this, result);
            }

            @Override
            public void onError(String error) {
                final AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(7);
                result.setResultCode(AccountLoginResult.ResultCode.FAIL);
                // An empty error string is replaced with a fixed fallback message.
                result.setErrorMessage(TextUtils.isEmpty(error) ? "instagram login fail" : error);
                notifyLoginResult(AccountManager2.this, result);
            }
        };
    }

    /**
     * Does nothing when Facebook was never configured.
     */
    public final void cancelFacebookLogin() {
        if (facebookPerformer != null) {
            facebookPerformer.logout();
        }
    }

    public static FacebookAccountPerformer getFacebookPerformer(AccountManager2 manager) {
        return manager.facebookPerformer;
    }

    /**
     * Forwards the activity result to the Facebook performer. The facebookCallback given at login
     * is not passed here.
     */
    public final void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        if (getFacebookPerformer(this) == null) {
            Log.i("AccountManager", "FacebookAccountPerformer is null!");
            return;
        }
        getFacebookPerformer(this).onActivityResult(requestCode, resultCode, data);
    }

    public final void cancelGoogleLogin() {
        if (googlePerformer != null) {
            googlePerformer.logout();
        }
    }

    public final void onGoogleActivityResult(int requestCode, int resultCode, Intent data) {
        if (googlePerformer == null) {
            Log.i("AccountManager", "mGoogleAccountPerformer is null!");
            return;
        }
        // Unlike the Facebook path, the Google login call takes no callback: googleCallback is
        // handed over only here, so a Google sign-in reports its result only when the activity
        // result is forwarded.
        googlePerformer.onActivityResult(requestCode, resultCode, data, googleCallback);
    }

    /**
     * 配置完整的配置信息
     *
     * @param config
     *         账号配置信息，包含Facebook、Instagram、Google
     */
    public void configure(AccountConfig config) {
        // A null config throws. A null sub-config leaves that provider's existing performer as it
        // was, so calling configure again adds or replaces performers but never clears one.
        if (config == null) {
            throw new RuntimeException("AccountConfig instance can not be null\uff01");
        }

        FacebookConfig facebookConfig = config.getFacebookConfig();
        if (facebookConfig != null) {
            facebookPerformer = FacebookAccountPerformer.newInstance(facebookConfig);
        }

        InstagramConfig instagramConfig = config.getInstagramConfig();
        if (instagramConfig != null) {
            instagramPerformer = InstagramAccountPerformer.newInstance(instagramConfig);
        }

        GoogleConfig googleConfig = config.getGoogleConfig();
        if (googleConfig != null) {
            googlePerformer = GoogleAccountPerformer.newInstance(googleConfig);
        }
    }

    /**
     * 触发账号登录行为
     *
     * @param context
     *         Context
     * @param loginEntity
     *         当前登录信息的上下文
     */
    public void login(Context context, AccountLoginEntity loginEntity) {
        // A null entity is ignored and leaves currentEntity as it was.
        if (loginEntity == null) {
            Log.i("AccountManager", "loginEntity is null !!");
            return;
        }

        // Stored before dispatch because the callbacks, logout and onActivityResult all read
        // currentEntity later; any type other than 5, 6 or 7 still replaces it but starts no
        // login.
        currentEntity = loginEntity;

        switch (currentEntity.getLoginType()) {
            case 5: // Facebook
                if (checkPerformer(facebookPerformer, "FacebookAccountPerformer can not be null!")) {
                    // The context is cast to Activity, so a non-Activity context throws
                    // ClassCastException here.
                    facebookPerformer.login((Activity) context, facebookCallback);
                }
                break;
            case 6: // Google
                if (checkPerformer(googlePerformer, "GoogleAccountPerformer can not be null!")) {
                    googlePerformer.login((Activity) context);
                }
                break;
            case 7: // Instagram
                if (checkPerformer(instagramPerformer, "InstagramAccountPerformer can not be null!")) {
                    instagramPerformer.login((Activity) context, instagramCallback);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 取消登录行为
     */
    public void logout() {
        // With no current entity, or an unknown type, both Facebook and Google are signed out.
        // Instagram has no sign-out step, and currentEntity is not cleared afterwards.
        int type = currentEntity == null ? -1 : currentEntity.getLoginType();
        switch (type) {
            case 5: // Facebook
                cancelFacebookLogin();
                break;
            case 6: // Google
                cancelGoogleLogin();
                break;
            case 7: // Instagram
                break;
            default:
                cancelFacebookLogin();
                cancelGoogleLogin();
                break;
        }
    }

    public final void notifyListeners(AccountLoginResult result) {
        // Iteration over ConcurrentHashMap values does not throw if listeners are added or removed
        // during a callback. Each listener gets the entity current at notify time, which a later
        // login call may already have replaced.
        for (WeakReference<AccountLoginListener> weakReference : listeners.values()) {
            AccountLoginListener listener = weakReference.get();
            if (listener != null) {
                listener.onLoginResult(currentEntity, result);
            }
        }
    }

    public static void notifyLoginResult(AccountManager2 manager, AccountLoginResult result) {
        manager.notifyListeners(result);
    }

    /**
     * 传递onActivityResult，参考对应渠道的区别进行分发
     * <p>
     * facebook或者google授权登录需要
     *
     * @param requestCode
     *         requestCode
     * @param resultCode
     *         resultCode
     * @param data
     *         INTENT
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only login types 5 and 6 are routed; Instagram results arrive through instagramCallback
        // without this call.
        if (currentEntity == null) {
            Log.i("AccountManager", "current AccountLoginEntity is null !");
            return;
        }

        switch (currentEntity.getLoginType()) {
            case 5: // Facebook
                onFacebookActivityResult(requestCode, resultCode, data);
                break;
            case 6: // Google
                onGoogleActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 添加监听
     *
     * @param listener
     *         登录结果监听
     */
    public void addListener(AccountLoginListener listener) {
        if (listener != null) {
            // Re-adding the same listener replaces its entry, so a listener is notified at most
            // once per result.
            listeners.put(listener.hashCode(), new WeakReference<AccountLoginListener>(listener));
        }
    }

    /**
     * 移除监听
     *
     * @param listener
     *         登录结果监听
     */
    public void removeListener(AccountLoginListener listener) {
        if (listener != null) {
            // Removes whatever entry shares the listener's hashCode, which may be a different
            // listener with an equal hash.
            listeners.remove(listener.hashCode());
        }
    }


}
