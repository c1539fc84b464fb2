/*
 * Declares the user-service contract for opening a user's homepage and for reading, setting,
 * polling and fetching the unread-message count.
 */
package com.ai.fly.user;

import android.app.Activity;

import androidx.annotation.Keep;

@Keep
public interface UserService {

    void gotoUserHomepage(Activity activity, long userId);

    int getUnreadMsgCount();

    void setUnreadMsgCount(int num);

    void startUnreadTimer();

    void doGetUnreadMsg();

    interface UserServiceListener {
    }
}
