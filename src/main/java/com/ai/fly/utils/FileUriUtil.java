package com.ai.fly.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.ai.fly.base.R;

import java.io.File;
import java.lang.reflect.Method;

public class FileUriUtil {

	/**
	 * 获取文件Uri {@link #getFileUriCompat(Context, File, boolean)}
	 */
	public static Uri getFileUri(Context context, File file) {
		return getFileUriCompat(context, file, false);
	}

	/**
	 * 获取文件Uri 最佳容错实现， fromFile有效性不一致，增加兼容方式 避免Uri.fromFile无效的情况，采用fileProvider方式
	 * 1. Android 7.0 开始，Uri.fromFile抛出FileUriExposedException异常 2.
	 * 7.0（包括更高版本） 增加了fileProvider方式获取Uri
	 *
	 * @param useFileProvider 需要使用fileProvider生成uri时
	 */
	public static Uri getFileUriCompat(Context context, File file, boolean useFileProvider) {
		if (file == null || !file.exists()) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !useFileProvider) {
			try {
				// Android 7.0 以上
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				//noinspection all
				builder.detectFileUriExposure();
				return Uri.fromFile(file);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !useFileProvider) {
			try {
				// 反射处理
				@SuppressLint("DiscouragedPrivateApi")
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
				return Uri.fromFile(file);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// 采用FileProvider的方式处理
		return getProviderUri(context, file);
	}

	/**
	 * 获取 fileprovider uri 7.0（包括更高版本） 增加了fileProvider方式获取Uri
	 *
	 * @param file 文件
	 * @return 文件对应的uri
	 */
	public static Uri getProviderUri(Context context, File file) {
		// The authority comes from a string resource, so it must match the FileProvider authority
		// declared for the app.
		String auth = context.getString(R.string.file_provider);
		return getProviderUriForAuthority(context, file, auth);
	}

	/**
	 * 获取 fileprovider uri 7.0（包括更高版本） 增加了fileProvider方式获取Uri
	 *
	 * @param file 文件
	 * @return 文件对应的uri
	 */
	public static Uri getProviderUriForAuthority(Context context, File file, String auth) {
		if (file == null || !file.exists()) {
			return null;
		}
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, auth, file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

}
