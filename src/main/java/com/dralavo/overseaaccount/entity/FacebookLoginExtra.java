package com.dralavo.overseaaccount.entity;

/**
 * What a Facebook login adds: the token for business from the Graph profile.
 */
public class FacebookLoginExtra {

    private final String tokenForBusiness;

    public FacebookLoginExtra(String tokenForBusiness) {
        this.tokenForBusiness = tokenForBusiness;
    }

    public String getTokenForBusiness() {
        return tokenForBusiness;
    }
}
