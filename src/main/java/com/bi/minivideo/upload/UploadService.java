/*
 * Uploads a cover image and a video from a started service and reports back through a
 * ResultReceiver taken from the start intent. The two uploads feed separate ObservableInts, and
 * one shared callback blends them into a single throttled progress stream. Each success stores its
 * URL, and SUCCESS is sent only once both URLs are present; errors send ERROR. Either outcome
 * stops the service, and onDestroy then ends the process.
 */
package com.bi.minivideo.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;

import com.bi.minivideo.expose.CallbackBridge;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.bi.minivideo.upload.oss.OssUploader;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

public class UploadService extends Service {

	/**
	 * Set in onStartCommand; null when the start intent carried no callback.
	 */
	public ResultReceiver resultReceiver;
	public OssUploadParams uploadParams;
	public long startTime;
	public String videoUrl;
	public String coverUrl;
	/**
	 * Last total progress sent, -1 until the first send.
	 */
	public int progress = -1;
	public Observable.OnPropertyChangedCallback propertyCallback;
	public final ObservableInt videoProgress = new ObservableInt();
	public final ObservableInt imageProgress = new ObservableInt();

	/**
	 * Rise in total percent that must be exceeded before a new value is sent.
	 */
	private final static int PROGRESS_STEP_DELTA = 4;

	public static final String KEY_CALLBACK = "key_callback";
	public static final String KEY_UPLOAD_PARAMS = "key_upload_params";

	public static final String VALUE_PROGRESS = "value_progress";
	public static final String VALUE_STATUS = "value_status";
	public static final String VALUE_EXTRAS = "value_extras";
	public static final String KEY_VIDEO_URL = "key_video_url";
	public static final String KEY_COVER_URL = "key_cover_url";

	/**
	 * Result codes for ResultReceiver.send; the VALUE_* string keys name the bundle entries.
	 */
	public static final int VALUE_UPLOAD_PROGRESS = 1;//通知进度
	public static final int VALUE_UPLOAD_STATUS = 2;//通知阶段

	public static final int STATUS_UPLOAD_START = 34;//开始上传
	public static final int STATUS_UPLOAD_ERROR = 35;//上传失败
	public static final int STATUS_UPLOAD_SUCCESS = 36;//上传成功


	/**
	 * The CallbackBridge goes in as an extra and is read back in onStartCommand as a
	 * ResultReceiver.
	 */
	public static final void startUploadService(Context context, CallbackBridge callback, OssUploadParams params) {
		Intent intent = new Intent(context, UploadService.class);
		intent.putExtra(KEY_CALLBACK, callback);
		intent.putExtra(KEY_UPLOAD_PARAMS, params);
		context.startService(intent);
		MLog.info("UploadService", "startService");
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		propertyCallback = new CombinedProgressCallback();
		imageProgress.addOnPropertyChangedCallback((CombinedProgressCallback) propertyCallback);
		videoProgress.addOnPropertyChangedCallback(propertyCallback);
	}

	@Override
	public void onDestroy() {
		MLog.info("UploadService", "onDestroy");
		imageProgress.removeOnPropertyChangedCallback(propertyCallback);
		videoProgress.removeOnPropertyChangedCallback(propertyCallback);
		super.onDestroy();
		// Ends the whole process once the service is torn down after finishService's stopSelf.
		System.exit(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system may restart a sticky service with a null intent; in that case no upload
		// starts.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		resultReceiver = intent.getParcelableExtra(KEY_CALLBACK);
		uploadParams = intent.getParcelableExtra(KEY_UPLOAD_PARAMS);
		// Exactly two file names, cover and video, are required. Otherwise reportError sends ERROR
		// if a receiver exists and stops the service.
		if (resultReceiver != null && uploadParams != null
				&& uploadParams.fileNameList.size() == 2) {//上传封面和视频
			startUpload(uploadParams);
		} else {
			reportError();
		}
		return START_STICKY;
	}

	public final void startUpload(OssUploadParams params) {
		MLog.info("UploadService", "startUpload");
		startTime = System.currentTimeMillis();
		// Image and video share one uploader. Completion is handled only in the callbacks, where
		// reportSuccess waits for both URLs.
		FileUploader uploader = new OssUploader(getApplicationContext(), params);
		//上传图片文件
		uploadImage(uploader, params);
		//上传视频文件
		uploadVideo(uploader, params);
	}

	public final void uploadImage(final FileUploader uploader, final OssUploadParams params) {
		MLog.info("UploadService", "start uploadImage start id=" + params.getImageFileName());
		uploader.uploadImageFile(getApplicationContext(), params.bucket, params.getImageFileName(),
				params.getImageFilePath(), new UploadCallback<Object, Object>() {

					@Override
					public void onError(@Nullable Object source, int error) {
						MLog.info("UploadService", "uploadImage onError:" + error);
						reportError();
					}

					@Override
					public void onProgress(@Nullable Object source, long currentSize, long totalSize) {
						// Percent uses long math before the cast: 3,000,000 of 12,000,000 bytes
						// gives 25.
						int percent = (int) (currentSize * 100 / totalSize);
						imageProgress.set(percent);
					}

					@Override
					public void onSuccess(@Nullable Object source, @Nullable Object result) {
						if (BasicConfig.getInstance().isDebuggable())
							MLog.info("UploadService", "uploadImage end image url =" + params.getImageUrl());
						// The first success only stores its URL; reportSuccess acts once the other
						// URL is also set.
						coverUrl = params.getImageUrl();
						reportSuccess();
					}
				});
	}

	public final void uploadVideo(final FileUploader uploader, final OssUploadParams params) {
		MLog.info("UploadService", "start uploadVideo start id=" + params.fileNameList.get(1));
		uploader.uploadVideoFile(getApplicationContext(), params.bucket, params.getVideoFileName(),
				params.getVideoFilePath(), new UploadCallback<Object, Object>() {
					@Override
					public void onError(@Nullable Object source, int error) {
						MLog.info("UploadService", "uploadVideo onError:" + error);
						// An error code of 400 triggers one retry through uploadVideoSimple. Other
						// codes end the upload with ERROR.
						if (error == 400) {
							uploadVideoSimple(uploader, params);
						} else {
							reportError();
						}
					}

					@Override
					public void onProgress(@Nullable Object source, long currentSize, long totalSize) {
						int percent = (int) (currentSize * 100 / totalSize);
						MLog.debug("UploadService", "uploadVideo onProgress url =%s, percent=%d", params.getVideoUrl(), percent);
						videoProgress.set(percent);
					}

					@Override
					public void onSuccess(@Nullable Object source, @Nullable Object result) {
						MLog.info("UploadService", "uploadVideo end video url =" + params.getVideoUrl());
						videoUrl = params.getVideoUrl();
						reportSuccess();
					}
				}
		);
	}

	public final void uploadVideoSimple(FileUploader uploader, final OssUploadParams params) {
		Logger.info("UploadService", "retry by simple upload");
		// The retry sends the video file through uploadImageFile, using the same name, path and
		// progress field as the first attempt.
		uploader.uploadImageFile(getApplicationContext(), params.bucket, params.getVideoFileName(),
				params.getVideoFilePath(), new UploadCallback<Object, Object>() {
					@Override
					public void onError(@Nullable Object source, int error) {
						MLog.info("UploadService", "uploadVideo onError:" + error);
						reportError();
					}

					@Override
					public void onProgress(@Nullable Object source, long currentSize, long totalSize) {
						int percent = (int) (currentSize * 100 / totalSize);
						MLog.debug("UploadService", "uploadVideo onProgress url =%s, percent=%d", params.getVideoUrl(), percent);
						videoProgress.set(percent);
					}

					@Override
					public void onSuccess(@Nullable Object source, @Nullable Object result) {
						MLog.info("UploadService", "uploadVideo end video url =" + params.getVideoUrl());
						videoUrl = params.getVideoUrl();
						reportSuccess();
					}
				}
		);
	}

	/**
	 * Blends both uploads into one total, weighting video 80% and image 20% and truncating. Video
	 * 50 and image 100 give 40 + 20 = 60.
	 */
	public class CombinedProgressCallback extends Observable.OnPropertyChangedCallback {
		@Override
		public void onPropertyChanged(Observable sender, int propertyId) {
			int video = videoProgress.get();
			int image = imageProgress.get();
			int totalProgress = (int) ((video * 0.8) + (image * 0.2));
			sendProgress(totalProgress);
		}
	}

	/**
	 * Sends only totals that rose by more than PROGRESS_STEP_DELTA since the last send. With
	 * progress at 60, a total of 64 is dropped and 65 is sent, and lower totals at or below 96 are
	 * dropped. After any send, a 0 no longer passes, so START goes out at most once.
	 */
	public final void sendProgress(int totalPrs) {
		// Anything above 96 is always sent so the final steps reach the receiver. The first total
		// of 0 passes this check once, so START is sent.
		if ((totalPrs - progress) > PROGRESS_STEP_DELTA || totalPrs > 96 || (totalPrs == 0 && progress < 0)) {
			progress = totalPrs;
			//开始上传
			if (totalPrs == 0) {
				sendStatus(STATUS_UPLOAD_START);
			}
			Bundle bundle = new Bundle();
			bundle.putInt(VALUE_PROGRESS, totalPrs);
			resultReceiver.send(VALUE_UPLOAD_PROGRESS, bundle);
		}
	}

	public void sendStatus(int status) {
		sendStatusWithExtras(status, new Bundle());
	}

	/**
	 * Status and extras travel as one bundle under the VALUE_UPLOAD_STATUS code, with the extras
	 * nested under VALUE_EXTRAS.
	 */
	public void sendStatusWithExtras(int status, @NonNull Bundle extras) {
		Bundle bundle = new Bundle();
		bundle.putInt(VALUE_STATUS, status);
		bundle.putBundle(VALUE_EXTRAS, extras);
		// no receiver when the start intent carried no callback
		if (resultReceiver != null) {
			resultReceiver.send(VALUE_UPLOAD_STATUS, bundle);
		}
	}

	public final void reportSuccess() {
		// Runs on each success but proceeds only when both URLs are set. The second success
		// therefore sends SUCCESS with both URLs and the elapsed milliseconds.
		if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverUrl)) {
			Bundle bundle = new Bundle();
			bundle.putString(KEY_COVER_URL, coverUrl);
			bundle.putString(KEY_VIDEO_URL, videoUrl);
			long uploadTime = System.currentTimeMillis() - startTime;
			bundle.putLong("key_bs2_upload", uploadTime);
			sendStatusWithExtras(STATUS_UPLOAD_SUCCESS, bundle);
			finishService();
		}
	}

	public final void reportError() {
		// Called from the bad-input path in onStartCommand and from upload errors other than the
		// 400 retry.
		MLog.info("UploadService", "onUploadError");
		sendStatus(STATUS_UPLOAD_ERROR);
		finishService();
	}

	public final void finishService() {
		MLog.info("UploadService", "onServiceStop");
		stopSelf();
	}
}
