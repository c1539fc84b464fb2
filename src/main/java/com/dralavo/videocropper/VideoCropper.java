/*
 * Static entry points for callers: result parsing delegates to VideoCropActivity.getCropResult,
 * and configuration starts from a CropConfig.Builder made from an Activity or a Fragment.
 */
package com.dralavo.videocropper;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class VideoCropper {

	/**
	 * 从{@link VideoCropActivity}的结果中解析出{@link CropResult}
	 *
	 * @return 裁剪结果
	 */
	public static CropResult getCropResult(int requestCode, int resultCode, Intent data) {
		return VideoCropActivity.getCropResult(requestCode, resultCode, data);
	}

	public static CropConfig.Builder newBuilder(Activity activity) {
		return new CropConfig.Builder(activity);
	}

	public static CropConfig.Builder newBuilder(Fragment fragment) {
		return new CropConfig.Builder(fragment);
	}

}
