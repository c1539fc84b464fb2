/*
 * Maps a billing response code to text through the PayService that Axis provides, or to "error:"
 * plus the code, such as "error:-99", when no service is registered.
 */
package com.dralavo.googlebilling;

import com.ai.fly.pay.PayService;

import tv.athena.core.axis.Axis;

public class BillingErrorMessages {

    public static String getErrorMessage(int errorCode) {
        PayService payService = Axis.Companion.getService(PayService.class);
        return payService != null ? payService.getGoogleBillingCodeDesc(errorCode) : "error:" + errorCode;
    }

}
