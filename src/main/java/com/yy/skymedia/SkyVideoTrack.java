package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Video track of a timeline; its clips come back typed as SkyVideoClip.
 */
public final class SkyVideoTrack extends SkyTrack {

    static {
        NativeLibraryLoader.load();
    }

    @Nullable
    @Override
    public SkyVideoClip appendClip(@NonNull SkyResource resource) {
        return (SkyVideoClip) super.appendClip(resource);
    }

    @Nullable
    @Override
    public SkyVideoClip appendClip(@NonNull SkyResource resource, @NonNull SkyTimeRange range) {
        return (SkyVideoClip) super.appendClip(resource, range);
    }

}
