/*
 * Source-retained annotation grouping the integer result codes for opening a session, where zero
 * means success and each negative value names a distinct failure.
 */
package com.ai.material.pro.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OpenResult {

    int SUCCESS = 0;

    int SESSION_EXIST = -1;

    int SKY_INPUT_NOT_EXIST = -2;

    int GET_BACKGROUND_VIDEO_INFO_FAIL = -3;

    int UN_SUPPORT_VERSION = -4;
}
