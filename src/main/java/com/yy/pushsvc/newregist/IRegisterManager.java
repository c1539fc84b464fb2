package com.yy.pushsvc.newregist;

import com.yy.pushsvc.IPushEvent;
import com.yy.pushsvc.IRegistChannel;

/**
 * Settings of the registration mode and of the business platform's listeners.
 */
public interface IRegisterManager {
    void setRegistType(RegisterType type);

    void setIRegistChannel(IRegistChannel channel);

    void setIPushEvent(IPushEvent event);
}
