package com.yy.pushsvc.register;

import android.content.Context;

/**
 * One push channel (FCM, Xiaomi, OPPO ...): adds itself to the channel list, says whether this
 * device supports it, and registers for a token.
 */
public interface IRegister {

    void init(IAddChannelLister lister);

    boolean isSupport(Context context);

    boolean register(Context context, Object... params);

    /** Takes a channel by name. */
    interface IAddChannelLister {
        void addChannel(String name, IRegister register);
    }
}
