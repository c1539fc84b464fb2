/* Stand-in for the OPPO/HeyTap push SDK (not served by any registry): no push server is reached and no token is ever handed back. */
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
