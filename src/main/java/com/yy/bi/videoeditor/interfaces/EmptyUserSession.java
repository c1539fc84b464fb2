package com.yy.bi.videoeditor.interfaces;

import androidx.annotation.Nullable;

public class EmptyUserSession implements UserSession {
    /**
     * Get current user's uid
     */
    @Override
    public long getUid() {
        // 0 stands for no logged-in user.
        return 0;
    }

    /**
     * Get current user's token
     */
    @Nullable
    @Override
    public String getToken() {
        // Null token, matching the uid of 0.
        return null;
    }

}
