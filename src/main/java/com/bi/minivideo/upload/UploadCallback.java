/*
 * Progress, error and success callbacks for one upload, typed by source and result.
 */
package com.bi.minivideo.upload;

import androidx.annotation.Nullable;

public interface UploadCallback<T, R> {

	void onProgress(@Nullable T source, long currentSize, long totalSize);

	void onError(@Nullable T source, int error);

	void onSuccess(@Nullable T source, @Nullable R result);
}
