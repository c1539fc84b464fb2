/*
 * Holds one static helper whose empty body leaves the given dialog unchanged.
 */
package com.yy.bi.videoeditor.interfaces;

public final class DialogUtils {

    public static void setCloseBtnDelay(ProgressDialog2 dialog, int delaySeconds){
    }
}
