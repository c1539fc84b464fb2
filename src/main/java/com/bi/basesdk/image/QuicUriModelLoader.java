/*
 * Glide ModelLoader that accepts Uris with the quic scheme and hands them on, as a GlideUrl of the
 * same text, to the wrapped GlideUrl loader, which then fetches the stream.
 */
package com.bi.basesdk.image;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class QuicUriModelLoader implements ModelLoader<Uri, InputStream> {

    public ModelLoader<GlideUrl, InputStream> glideUrlLoader;

    public QuicUriModelLoader(ModelLoader<GlideUrl, InputStream> glideLoader) {
        glideUrlLoader = glideLoader;
    }

    @Override
    @Nullable
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                               @NonNull Options options) {
        GlideUrl cacheUrl = new GlideUrl(uri.buildUpon().toString());
        return glideUrlLoader.buildLoadData(cacheUrl, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return "quic".equalsIgnoreCase(uri.getScheme());
    }
}
