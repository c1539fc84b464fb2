/*
 * Shares images or videos through the TikTok open SDK by way of TikTokShareHelper. shareImage and
 * shareVideo put a path into a one-item list; when isBelowQ is false, the path is first replaced
 * by a MediaStore content Uri string. shareMedia builds a ShareRequest with the caller's package
 * name and a fixed entry activity class and returns the helper's result. isTikTokInstalled only
 * asks ShareAppRegistry.
 */
package com.ai.fly.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.share3.TikTokShareHelper;
import com.ai.fly.utils.MediaStoreUtils;
import com.tiktok.open.sdk.share.Format;
import com.tiktok.open.sdk.share.MediaType;
import com.tiktok.open.sdk.share.ShareRequest;
import com.tiktok.open.sdk.share.model.MediaContent;

import java.io.File;
import java.util.ArrayList;

import share.detect.ShareAppRegistry;

public class TikTokShareUtils {


    public static boolean isTikTokInstalled(Activity activity) {
        return ShareAppRegistry.INSTANCE.hasInstalledApp(activity);
    }


    /**
     * On Q and above a non-empty file path is swapped for a MediaStore content URI string (null when
     * the insert fails) before the null and empty checks run. Below Q the raw path is passed on.
     */
    public static boolean shareImage(Activity activity, String mediaPath) {
        if (!MediaStoreUtils.isBelowQ() && !TextUtils.isEmpty(mediaPath)) {
            Uri uri = MediaStoreUtils.insertImageUri(mediaPath, new File(mediaPath).getName(), "result_image");
            mediaPath = uri == null ? null : uri.toString();
        }
        if (activity == null || TextUtils.isEmpty(mediaPath)) {
            return false;
        }

        ArrayList<String> mMediaList = new ArrayList<>();
        mMediaList.add(mediaPath);

        return shareMedia(activity, mMediaList, MediaType.IMAGE);
    }

    /**
     * A new helper is built on every call, and list entries are passed as given, as paths or Uri
     * strings.
     */
    public static boolean shareMedia(Activity activity, ArrayList<String> mMediaList, MediaType mediaType) {
        TikTokShareHelper mTikTokShareHelper = new TikTokShareHelper(activity);
        MediaContent media = new MediaContent(mediaType, mMediaList);
        return mTikTokShareHelper.share(new ShareRequest(
                "YOUR_TIKTOK_CLIENT_KEY", media, Format.DEFAULT,
                activity.getPackageName(),
                "com.ai.bfly.tiktokapi.TikTokEntryActivity"));
    }


    /**
     * Unlike shareImage, the activity and path checks run before the MediaStore insert, and a
     * failed insert returns false directly.
     */
    public static boolean shareVideo(Activity activity, String videoPath) {
        if (activity == null || TextUtils.isEmpty(videoPath)) {
            return false;
        }
        if (!MediaStoreUtils.isBelowQ()) {
            Uri uri = MediaStoreUtils.insertVideoUri(videoPath, new File(videoPath).getName(), "result_image");
            if (uri == null) {
                return false;
            }
            videoPath = uri.toString();
        }
        ArrayList<String> mMediaList = new ArrayList<>();
        mMediaList.add(videoPath);

        return shareMedia(activity, mMediaList, MediaType.VIDEO);
    }
}
