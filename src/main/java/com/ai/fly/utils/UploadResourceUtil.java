/*
 * Builds upload addresses from a resource type, a user id and an encryption flag, choosing the
 * test or live base from a preference. It also maps the two known legacy upload addresses to their
 * current form.
 */
package com.ai.fly.utils;

import com.ai.fly.R;
import com.ai.fly.login.LoginService;
import com.dralavo.commonutil.util.SharedPrefs;

import tv.athena.core.axis.Axis;

public class UploadResourceUtil {
	/**
	 * Each constant carries the numeric ftype sent to the upload server.
	 */
	public enum ResType {
		TEXT(0),
		PICTURE(1),
		AUDIO(2),
		VIDEO(3),
		GZIP(4),
		DEFAULT(15);

		private int mType;

		ResType(int type) {
			this.mType = type;
		}
	}

	/**
	 * 获取当前用户的图片上传 url
	 *
	 * @return 外传的 url
	 */
	public static String getPictureUploadUrl() {
		// Dereferences the LoginService from Axis directly, so it fails with NullPointerException
		// when none is registered.
		long uid = Axis.Companion.getService(LoginService.class).getUid();
		return buildUploadUrl(uid, ResType.PICTURE, false);
	}

	/**
	 * @param oldUrl 旧的服务器地址
	 * @return 如果返回 null，表示该 url 不受支持，需要使用者自定义
	 */
	public static String resolveUploadUrl(String oldUrl) {
		// The CDN address becomes the current user's picture URL, and the older uploader address
		// gets fixed query parameters appended. Any other input, including null, gives null.
		if ("http://fileupload.example/fileupload".equals(oldUrl)) {
			return getPictureUploadUrl();
		} else if ("http://upload.example/uploader_bi.php".equals(oldUrl)) {
			return oldUrl + "?type=12&app=YOUR_APP_ID&yyuid=";
		}

		return null;
	}

	/**
	 * 请求上传服务器的url
	 *
	 * @param uid      用户id
	 * @param resType  上传资源的类型, 0-文本文件，1-图片文件，2-音频文件，3-视频文件，4-压缩包文件，15-其它
	 * @param isEncode 是否加密
	 */
	public static String buildUploadUrl(long uid, ResType resType, boolean isEncode) {
		StringBuilder stringBuilder = new StringBuilder();

		if (SharedPrefs.getBoolean(R.string.pref_key_is_test_address, false)) {
			stringBuilder.append("http://fileupload.test.example/fileupload");
		} else {
			stringBuilder.append("http://fileupload.example/fileupload");
		}

		// For example, uid 42, PICTURE and no encryption append
		// "?app=YOUR_APP_ID&ftype=1&uid=42&trans=0" to the chosen base.
		stringBuilder.append("?app=").append("YOUR_APP_ID");
		stringBuilder.append("&ftype=").append(resType.mType);
		stringBuilder.append("&uid=").append(uid);
		stringBuilder.append("&trans=").append(isEncode ? 1 : 0);

		return stringBuilder.toString();
	}
}
