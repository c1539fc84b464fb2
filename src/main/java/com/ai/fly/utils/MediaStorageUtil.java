/*
 * Helps with media files: it resolves and creates the public DCIM/Camera folder when storage is
 * mounted and permission is granted, and builds timestamped video names. It also buckets durations
 * into labelled ranges.
 */
package com.ai.fly.utils;

import android.Manifest;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.Logger;
import tv.athena.util.RuntimeInfo;

public class MediaStorageUtil {

	/**
	 * Computed once when the class loads and ends with a slash, so file names can be appended
	 * directly.
	 */
	public static final String cameraDir = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.getAbsolutePath() + "/Camera/";

	/**
	 * Uses Locale.US so digits stay ASCII, giving a four-digit year, month, day, an underscore,
	 * then hours, minutes and seconds.
	 */
	public static String getTimestamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/**
	 * Returns the DCIM/Camera folder, creating it when missing.
	 * @return the path of the folder DCIM/Camera
	 */
	@SuppressWarnings("StringOperationCanBeSimplified")
	public static String ensureCameraDir() {
		String externalStorageState;
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			externalStorageState = "";
		}

		// Returns null when storage is not mounted, when the state lookup threw, or when
		// permission is missing.
		if (!Environment.MEDIA_MOUNTED.equals(externalStorageState) || !hasStoragePermission()) {
			Logger.i("VeUtils", " externalStorageState %s ", externalStorageState);
			return null;
		}

		File path = new File(cameraDir);

		// A folder that already exists is returned without checking that it is a directory; a
		// failed mkdirs logs and returns null.
		boolean existsBefore = path.exists();
		boolean succeeded = false;
		if (!existsBefore) {
			succeeded = path.mkdirs();
		}

		if (existsBefore || succeeded) {
			return cameraDir;
		} else {
			Logger.i("VeUtils", " mkdir failed %s", cameraDir);
			return null;
		}
	}

	private static boolean hasStoragePermission() {
		boolean hasPermission = false;
		// On Android 13 and up, all three media read permissions must be granted; below that, only
		// write access to external storage is checked.
		if (MediaStoreUtils.isAndroid13Plus()) {
			if (RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == android.content.pm.PackageManager.PERMISSION_GRANTED
					&& RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == android.content.pm.PackageManager.PERMISSION_GRANTED
					&& RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				hasPermission = true;
			}
		} else {
			if (RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				hasPermission = true;
			}
		}
		return hasPermission;
	}

	/**
	 * 生成视频文件名
	 */
	public static String createVideoFileName() {
		String timeStamp = getTimestamp();
		return "Biushenqi_Video_" + timeStamp + ".mp4";
	}

	/**
	 * Takes milliseconds and uses upper-exclusive bounds: 5000 gives "5~10s", 12000 gives
	 * "10~20s", and 60000 or more gives "60s以上".
	 */
	public static String getDurationRange(long duration) {
		if (duration < 5 * 1000) {
			return "0~5s";
		} else if (duration < 10 * 1000) {
			return "5~10s";
		} else if (duration < 20 * 1000) {
			return "10~20s";
		} else if (duration < 30 * 1000) {
			return "20~30s";
		} else if (duration < 40 * 1000) {
			return "30~40s";
		} else if (duration < 50 * 1000) {
			return "40~50s";
		} else if (duration < 60 * 1000) {
			return "50~60s";
		} else {
			return "60s以上";
		}
	}
}
