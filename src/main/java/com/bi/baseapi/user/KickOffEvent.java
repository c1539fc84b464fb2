/*
 * Message that holds a reason both as a number and as a string; the constructor takes the number
 * first.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class KickOffEvent implements SlyMessage{

    public String strReason;
    public int uReason;

    public KickOffEvent(int uReason,String strReason){
        this.strReason = strReason;
        this.uReason = uReason;
    }
}
