/*
 * Exposes the current user's numeric id and a token that may be null.
 */
package com.yy.bi.videoeditor.interfaces;

import androidx.annotation.Nullable;

public interface UserSession {

    // Current user information

    long getUid();

    @Nullable
    String getToken();
}
