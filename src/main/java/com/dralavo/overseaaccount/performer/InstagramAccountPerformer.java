/*
 * Starts Instagram's OAuth code flow in whatever app handles the authorize URL. login builds the
 * URL from the config's client id and redirect URI, asks for user_profile with a code response,
 * and opens it. The result comes back through the redirect URI, not through this class.
 */
package com.dralavo.overseaaccount.performer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dralavo.overseaaccount.callback.InstagramLoginCallback;
import com.dralavo.overseaaccount.config.InstagramConfig;

/**
 * Instagram login: opens Instagram's OAuth authorize page for the configured client and redirect
 * URI; the page answers to the redirect URI.
 */
public class InstagramAccountPerformer {

    private final InstagramConfig config;

    private InstagramAccountPerformer(InstagramConfig config) {
        this.config = config;
    }

    public static InstagramAccountPerformer newInstance(InstagramConfig config) {
        return new InstagramAccountPerformer(config);
    }

    public void login(Activity activity, InstagramLoginCallback callback) {
        Uri authorizeUri = Uri.parse("https://api.instagram.com/oauth/authorize").buildUpon()
                .appendQueryParameter("client_id", config.getClientId())
                .appendQueryParameter("redirect_uri", config.getRedirectUri())
                .appendQueryParameter("scope", "user_profile")
                .appendQueryParameter("response_type", "code")
                .build();
        // The callback is told only when no app can open the URL; a successful open never calls it
        // here.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, authorizeUri));
        } catch (ActivityNotFoundException e) {
            callback.onError("no browser for instagram login");
        }
    }
}
