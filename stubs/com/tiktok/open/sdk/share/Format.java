/* Stand-in for the TikTok OpenSDK share/core API (not served by any registry): plain request and response holders; no TikTok service is reached by these classes. */
package com.tiktok.open.sdk.share;

public enum Format {
    DEFAULT,
    GREEN_SCREEN
}
