/*
 * Callback passed to SkyOFWrapper.setMessageCallback: it reports effect creation per track and can
 * answer string messages with a string or null.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface SkyOFMessageCallback {
    public void onCreateEffect(int trackType, int trackIndex);
    public @Nullable String onMessageBack(@NonNull String message);
}
