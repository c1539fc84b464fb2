/*
 * Builds the Intent for PictureTakerActivity and starts it for a result. The extras carry the
 * take-photo method, style, picture count limit, byte size limit and any preselected photo paths.
 * It starts from the given Activity, or from a fragment when no Activity is given. The short form
 * fills in default limits and delegates to the full one.
 */
package com.bi.minivideo.utils;

import android.app.Activity;
import android.content.Intent;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.camera.localvideo.photopick.PictureTakerActivity;

import java.util.ArrayList;

public class PictureTakerLauncher {


    public static void launchPictureTaker(Activity activity, BaseFragment fragment, int requestCode, int takePhotoMethod, int actStyle, ArrayList<String> selectedPhotos) {
        // Defaults are 9 pictures and Integer.MAX_VALUE bytes, so size is effectively unbounded.
        launchPictureTakerWithLimits(activity, fragment, requestCode, takePhotoMethod, actStyle, selectedPhotos, 9, Integer.MAX_VALUE);
    }

    public static void launchPictureTakerWithLimits(Activity activity, BaseFragment fragment, int requestCode, int takePhotoMethod, int actStyle, ArrayList<String> selectedPhotos,
                                                    int pictureAmount, int pictureMaxSizeInByte) {
        Activity startActivity = activity;
        // With a null activity, the fragment's host activity builds the Intent, so one of the two
        // must be non-null.
        if (activity == null) {
            startActivity = fragment.getActivity();
        }
        Intent intent = new Intent(startActivity, PictureTakerActivity.class);
        intent.putExtra("take_photo_method_key", takePhotoMethod);
        intent.putExtra("act_style_key", actStyle);
        intent.putExtra("params_picture_amount", pictureAmount);
        intent.putExtra("params_picture_max_size", pictureMaxSizeInByte);
        if (selectedPhotos != null) {
            intent.putStringArrayListExtra("act_extra_key_selected", selectedPhotos);
        }
        if (activity == null) {
            // Starting through the host with the fragment makes the result come back to that
            // fragment rather than to the activity.
            fragment.getActivity().startActivityFromFragment(fragment, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
