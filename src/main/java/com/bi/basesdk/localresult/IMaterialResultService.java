/*
 * Contract for opening the local video result screen, either from a raw input path with optional
 * music and a temporary file, or from a material item inside an activity.
 */
package com.bi.basesdk.localresult;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.bi.basesdk.pojo.MaterialItem;
import com.yy.bi.videoeditor.mediapicker.MusicBean;

@Keep
public interface IMaterialResultService {
    void launchLocalVideoResult(Context context, String inputPath, MusicBean musicBean, String tmpFilePath);

    void launchLocalVideoResult(Activity activity, MaterialItem materialItem, String inputPath);
}
