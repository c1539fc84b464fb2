package com.dralavo.overseaaccount.callback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Hears the end of a Google sign-in: the account, or null and a message.
 */
public interface GoogleLoginCallback {
    void onResult(GoogleSignInAccount account, String message);
}
