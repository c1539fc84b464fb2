/*
 * Upload contract used by UploadService. Each call sends one local file under a name to a bucket
 * and reports progress, error and success through the given UploadCallback.
 */
package com.bi.minivideo.upload;

import android.content.Context;

import androidx.annotation.NonNull;

public interface FileUploader {
	void uploadVideoFile(@NonNull final Context context, @NonNull final String bucket,
						 @NonNull final String videoFileName,
						 @NonNull final String videoFilePath,
						 @NonNull final UploadCallback<Object, Object> uploadCallback);

	void uploadImageFile(@NonNull final Context context, @NonNull final String bucket,
						 @NonNull final String imageFileName,
						 @NonNull final String imageFilePath,
						 @NonNull final UploadCallback<Object, Object> uploadCallback);
}
