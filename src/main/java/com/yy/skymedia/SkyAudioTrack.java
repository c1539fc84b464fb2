/*
 * An audio track whose appendClip overloads return SkyAudioClip by casting SkyTrack's results; the
 * static block loads the native library first.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class  SkyAudioTrack extends SkyTrack {


     static {
        NativeLibraryLoader.load();
    }

    @Nullable
    @Override
    public SkyAudioClip appendClip(@NonNull SkyResource resource) {


        // A null result from the base method passes through the cast unchanged.
        return (SkyAudioClip) super.appendClip(resource);
    }

    @Nullable
    @Override
    public SkyAudioClip appendClip(@NonNull SkyResource resource, @NonNull SkyTimeRange range) {

        return (SkyAudioClip) super.appendClip(resource, range);
    }


}
