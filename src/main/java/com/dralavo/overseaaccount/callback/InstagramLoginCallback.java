package com.dralavo.overseaaccount.callback;

import com.dralavo.overseaaccount.entity.InstagramOAuthToken;

/**
 * Hears the end of an Instagram OAuth login.
 */
public interface InstagramLoginCallback {
    void onSuccess(InstagramOAuthToken token);

    void onError(String error);
}
