/* Stand-in for the Xiaomi MiPush SDK (not served by any registry): no push server is reached and no token is ever handed back. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
