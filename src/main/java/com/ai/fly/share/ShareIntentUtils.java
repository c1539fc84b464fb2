/*
 * Builds system share choosers from a template intent. shareWithChooser, and startChooser below
 * SDK Q, list the activities that handle the intent and skip those whose package is in filterApps.
 * Each remaining activity gets an explicit clone of the template; the first clone becomes the
 * chooser's main target and the rest go in EXTRA_INITIAL_INTENTS. shareMediaFile and shareUri
 * prepare an ACTION_SEND intent for a file path or an existing Uri and pass it to startChooser,
 * which on Q and above ignores filterApps and shows the plain system chooser.
 */
package com.ai.fly.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.ai.fly.base.R;
import com.ai.fly.utils.FileUriUtil;
import com.ai.fly.utils.MediaStoreUtils;
import com.dralavo.commonutil.util.FileCopyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.dralavo.commonutil.util.AppLogger;

public class ShareIntentUtils {

    /**
     * Returns quietly on null arguments, when nothing resolves, or when every match is filtered
     * out. filterApps must be non-null whenever at least one activity resolves. Example: A, B and
     * C resolve and B is filtered, so A becomes the chooser target and C is offered as an extra.
     */
    public static void shareWithChooser(Context context, Intent desIntent, List<String> filterApps) {
        if (context == null || desIntent == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(desIntent, 0);
        if (resInfoList.isEmpty()) {
            return;
        }
        List<Intent> shareIntents = new ArrayList<>();
        for (ResolveInfo info : resInfoList) {
            ActivityInfo it = info.activityInfo;
            if (filterApps.contains(it.packageName)) {
                continue;
            }
            // The copy constructor keeps the action, type, extras and flags, and setClassName pins
            // the exact activity.
            Intent targeted = new Intent(desIntent);
            targeted.setPackage(it.packageName);
            targeted.setClassName(it.packageName, it.name);
            shareIntents.add(targeted);
        }
        if (shareIntents.isEmpty()) {
            return;
        }
        // remove(0) takes the first clone out of the list, so it isn't offered twice through
        // EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = android.content.Intent.createChooser(shareIntents.remove(0), context.getString(R.string.str_share_to));
        if (chooserIntent == null) {
            return;
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));
        try {
            context.startActivity(chooserIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            AppLogger.logError("Can't find share component to share");
        }

    }


    public static void shareMediaFile(Context context, String filePath, ArrayList<String> filterApps) {
        if (context == null || filePath == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (FileCopyUtil.isImageFile(filePath)) {
            intent.setType("image/*");
        } else {
            intent.setType("video/mp4");
        }

        if (!MediaStoreUtils.isBelowQ()) {
            Uri uri = FileCopyUtil.isImageFile(filePath)
                    ? MediaStoreUtils.insertImageUri(filePath, new File(filePath).getName(), "android_ten_media")
                    : MediaStoreUtils.insertVideoUri(filePath, new File(filePath).getName(), "android_ten_media");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getFileUri(context, new File(filePath)));
        }
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        startChooser(intent, filterApps, context);
    }

    /**
     * The MIME type comes from MediaStoreUtils.getMimeType for the Uri, and the Uri is set both as
     * data and as EXTRA_STREAM.
     */
    public static void shareUri(Context context, Uri uri, ArrayList<String> filterApps) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setDataAndType(uri, MediaStoreUtils.INSTANCE.getMimeType(context, uri));

        startChooser(intent, filterApps, context);
    }

    public static void startChooser(Intent intent, ArrayList<String> filterApps, Context context) {
        // On Q and above filterApps is never read, so null is accepted there; below Q it must be
        // non-null once any activity resolves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.str_share_to));
            try {
                context.startActivity(chooserIntent);
            } catch (Exception ex) {
                AppLogger.logError("Can't find share component to share");
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, 0);
            if (resInfoList.isEmpty()) {
                return;
            }
            List<Intent> shareIntents = new ArrayList<>();
            for (ResolveInfo info : resInfoList) {
                ActivityInfo it = info.activityInfo;
                if (filterApps.contains(it.packageName)) {
                    continue;
                }
                Intent targeted = new Intent(intent);
                targeted.setPackage(it.packageName);
                targeted.setClassName(it.packageName, it.name);
                shareIntents.add(targeted);
            }
            if (shareIntents.isEmpty()) {
                return;
            }
            Intent chooserIntent = android.content.Intent.createChooser(shareIntents.remove(0), context.getString(R.string.str_share_to));
            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));
            try {
                context.startActivity(chooserIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                AppLogger.logError("Can't find share component to share");
            }
        }
    }
}
