/*
 * An image view that also holds two URL strings, a plain one and a WebP one, which the accessors
 * below only store and return without touching the image.
 */
package com.bi.minivideo.main.camera.edit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.camera.edit.view.WrapImageView;

public class UrlImageView extends WrapImageView {
    private String url;
    private String webpUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrl() {
        return this.url;
    }

    public String getWebpUrl() {
        return this.webpUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }
}
