/*
 * Signs a user in with Google through Play services. login asks for profile, email, an id token
 * and a server auth code, using the config's server client id for both. It keeps the client and
 * starts the sign-in screen for a result. The activity must pass its result to onActivityResult,
 * which reads the account from the returned intent and reports it, or an error with the status
 * code, to the callback. logout signs out through the client from the latest login.
 */
package com.dralavo.overseaaccount.performer;

import android.app.Activity;
import android.content.Intent;

import com.dralavo.overseaaccount.callback.GoogleLoginCallback;
import com.dralavo.overseaaccount.config.GoogleConfig;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in through Play services: asks for the profile, an id token and a server auth code
 * for the configured server client id.
 */
public class GoogleAccountPerformer {

    /**
     * onActivityResult ignores results with any other request code, so the activity can forward
     * all of its results here.
     */
    public static final int REQUEST_CODE_SIGN_IN = 9001;

    private final GoogleConfig config;

    private GoogleSignInClient client;

    private GoogleAccountPerformer(GoogleConfig config) {
        this.config = config;
    }

    public static GoogleAccountPerformer newInstance(GoogleConfig config) {
        return new GoogleAccountPerformer(config);
    }

    public void login(Activity activity) {
        String serverClientId = config.getServerClientId();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestServerAuthCode(serverClientId)
                .requestProfile()
                .requestEmail()
                .build();
        // Replaced on each login; logout uses the latest client and does nothing before the first
        // login on this instance.
        client = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    public void logout() {
        if (client != null) {
            client.signOut();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, GoogleLoginCallback callback) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the callback
            // then gets a null account and a message with the status code.
            callback.onResult(task.getResult(ApiException.class), null);
        } catch (ApiException e) {
            callback.onResult(null, "google sign in fail, code " + e.getStatusCode());
        }
    }
}
