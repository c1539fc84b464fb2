package com.ai.fly.base.service;

import androidx.annotation.Keep;

import com.ai.fly.base.bean.ABTestData;

/**
 * <p> Get the current user's AB test information
 */
@Keep
public interface ABTestService {

    /**
     * Returns the AB test data currently held for the user.
     */
    ABTestData getCurAbInfo();
    /**
     * Asks for a refresh of the AB test data.
     */
    void checkAbInfoUpdate();
}
