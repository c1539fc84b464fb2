/*
 * A mutable holder for one login's outcome, filled through setters with no checks: a channel code,
 * a result code, the user's id, token and profile fields, an error message and per-channel extras.
 * Fields not set stay null, or 0 for loginType.
 */
package com.dralavo.overseaaccount.entity;

/**
 * Outcome of a third-party login, handed to every AccountLoginListener.
 */
public class AccountLoginResult {

    /**
     * The three outcomes a result can carry; resultCode stays null until one is set.
     */
    public enum ResultCode {
        SUCCESS,
        CANCEL,
        FAIL
    }

    private int loginType;
    private ResultCode resultCode;
    private String userId;
    private String token;
    private String nickname;
    private String fullName;
    private String gender;
    private String avatarUrl;
    /**
     * Set apart from resultCode; nothing here ties the message to FAIL.
     */
    private String errorMessage;
    /**
     * The Facebook and Google extras are separate fields; a result carries either, both or none,
     * as they were set.
     */
    private FacebookLoginExtra facebookExtra;
    private GoogleLoginExtra googleExtra;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public FacebookLoginExtra getFacebookExtra() {
        return facebookExtra;
    }

    public void setFacebookExtra(FacebookLoginExtra facebookExtra) {
        this.facebookExtra = facebookExtra;
    }

    public GoogleLoginExtra getGoogleExtra() {
        return googleExtra;
    }

    public void setGoogleExtra(GoogleLoginExtra googleExtra) {
        this.googleExtra = googleExtra;
    }
}
