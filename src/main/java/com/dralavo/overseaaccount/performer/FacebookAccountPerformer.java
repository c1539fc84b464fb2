/*
 * Wraps the Facebook SDK for login. login registers the caller's callback on the shared
 * LoginManager with this performer's CallbackManager and opens the login screen; the activity must
 * pass its result to onActivityResult, or the callback never fires. requestUserInfo then fetches
 * the profile for the token.
 */
package com.dralavo.overseaaccount.performer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralavo.overseaaccount.config.FacebookConfig;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login through the Facebook SDK's LoginManager, and the Graph "me" request for the
 * profile (name, gender, picture, token for business).
 */
public class FacebookAccountPerformer {

    private final FacebookConfig config;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private FacebookAccountPerformer(FacebookConfig config) {
        this.config = config;
    }

    public static FacebookAccountPerformer newInstance(FacebookConfig config) {
        return new FacebookAccountPerformer(config);
    }

    public void login(Activity activity, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        // Asks only for the public_profile and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void requestUserInfo(AccessToken accessToken, GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, callback);
        Bundle parameters = new Bundle();
        // picture.type(large) asks for the large picture; the callback gets the JSON with these
        // fields when the async request ends.
        parameters.putString("fields", "id,name,gender,picture.type(large),token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
