package com.dralavo.overseaaccount.entity;

/**
 * What a Google login adds: the server auth code for the app's server.
 */
public class GoogleLoginExtra {

    private final String serverAuthCode;

    public GoogleLoginExtra(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
