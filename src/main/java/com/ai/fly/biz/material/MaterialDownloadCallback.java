package com.ai.fly.biz.material;

/**
 * Progress of a material resource download, reported on the main thread while it runs.
 */
public interface MaterialDownloadCallback<T> {
    void onLoading(Object call, T progressInfo);
}
