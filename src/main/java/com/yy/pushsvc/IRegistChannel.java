package com.yy.pushsvc;

/**
 * The business platform's listener for channel tokens: told of each token a channel registers.
 */
public interface IRegistChannel {
    void onRegToken(String channel, String token);
}
