/* Stand-in for the TikTok OpenSDK share/core API (not served by any registry): plain request and response holders; no TikTok service is reached by these classes. */
package com.tiktok.open.sdk.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.tiktok.open.sdk.share.model.MediaContent;

public class ShareRequest {
    private final String clientKey;
    private final MediaContent mediaContent;
    private final Format shareFormat;
    private final String packageName;
    private final String resultActivityFullPath;

    public ShareRequest(String clientKey, MediaContent mediaContent, Format shareFormat,
                        String packageName, String resultActivityFullPath) {
        this.clientKey = clientKey;
        this.mediaContent = mediaContent;
        this.shareFormat = shareFormat;
        this.packageName = packageName;
        this.resultActivityFullPath = resultActivityFullPath;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** A request needs a client key and at least one media path. */
    public boolean validate() {
        return !TextUtils.isEmpty(clientKey) && mediaContent != null
                && mediaContent.getMediaPaths() != null && !mediaContent.getMediaPaths().isEmpty();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("_aweme_open_sdk_params_type", 3);
        bundle.putString("_aweme_open_sdk_params_client_key", clientKey);
        bundle.putString("_aweme_open_sdk_params_caller_package", packageName);
        bundle.putString("_aweme_open_sdk_params_caller_local_entry", resultActivityFullPath);
        bundle.putString("_aweme_open_sdk_params_share_format", shareFormat == null ? null : shareFormat.name());
        if (mediaContent != null) {
            bundle.putString("_aweme_open_sdk_params_media_type",
                    mediaContent.getMediaType() == null ? null : mediaContent.getMediaType().name());
            bundle.putStringArrayList("_aweme_open_sdk_params_media_paths", mediaContent.getMediaPaths());
        }
        return bundle;
    }
}
