package com.dralavo.overseaaccount.entity;

/**
 * Answer of Instagram's OAuth token exchange: the access token and the signed-in user.
 */
public class InstagramOAuthToken {

    public String accessToken;

    public User user;

    public static class User {
        public String id;
        public String userName;
        public String fullName;
        public String profilePicUrl;
    }
}
