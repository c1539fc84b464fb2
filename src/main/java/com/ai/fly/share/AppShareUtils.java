/*
 * Static helpers that each build one share intent (ACTION_SEND or ACTION_SEND_MULTIPLE) for a
 * fixed app package, start it, and return a boolean. The result is false when the input is empty,
 * when no live activity is found or when the launch throws, and true once the launch call returns.
 * Most file-sharing methods first check MediaStoreUtils.isBelowQ(). When it is false, they hand
 * the whole request to ShareIntentUtils2.INSTANCE and return its answer; otherwise they turn the
 * path into a Uri with FileUriUtil.getFileUri and attach it as EXTRA_STREAM. Launches go either
 * through the Activity found by AppUtil.getActivity, using startActivityForResult with request
 * code 2020, or straight through the given Context. getMimeType supplies the type where one isn't
 * fixed, shareTextToAny delegates to ShareIntentUtils.shareWithChooser, and no state is kept
 * between calls.
 */
package com.ai.fly.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ai.fly.base.service.VFlyApkService;
import com.ai.fly.utils.FileUriUtil;
import com.ai.fly.utils.MediaStoreUtils;
import com.dralavo.commonutil.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.Logger;
import tv.athena.core.axis.Axis;

public class AppShareUtils {


    public static String getMimeType(String filePath) {
        String lowerPath = filePath.toLowerCase(Locale.US);
        if (lowerPath.endsWith(".jpg")
                || lowerPath.endsWith(".jpeg")
                || lowerPath.endsWith(".png")
                || lowerPath.endsWith(".gif")) {
            return "image/*";
        } else if (lowerPath.endsWith(".mp4")) {
            return "video/mp4";
        } else {
            return "*/*";
        }
    }

    public static boolean shareImageToWhatsApp(Context context, String filePath) {
        // On this branch the delegate receives an empty text, and the empty-path check below is
        // not reached.
        if (!MediaStoreUtils.isBelowQ()) {
            return ShareIntentUtils2.INSTANCE.shareFileToWhatsApp(context, filePath, "");
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent whatsappIntent = new Intent();
        // setPackage limits resolution to com.whatsapp; if no activity there handles the intent,
        // the launch throws ActivityNotFoundException, which the catch below turns into false.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        whatsappIntent.putExtra("skip_preview", true);
        whatsappIntent.setType("image/*");
        Uri uri = FileUriUtil.getFileUri(context, new File(filePath));
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // startActivityForResult exists only on Activity, so the context must lead to one; a
        // destroyed activity returns false before any launch is tried.
        Activity activity = AppUtil.getActivity(context);
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        try {
            // Any result comes back to that activity's onActivityResult under request code 2020,
            // the code every WhatsApp method in this class uses.
            activity.startActivityForResult(whatsappIntent, 2020);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Has no isBelowQ branch and no empty check, so a null or empty text is still sent as
     * EXTRA_TEXT.
     */
    public static boolean shareTextToWhatsApp(Context context, String text) {

        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setAction(android.content.Intent.ACTION_SEND);
        // setFlags replaces all flags, so this intent carries only FLAG_ACTIVITY_CLEAR_TOP and
        // relies on being started from the activity found below.
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        whatsappIntent.setType("text/plain");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
        Activity activity = AppUtil.getActivity(context);
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        try {
            activity.startActivityForResult(whatsappIntent, 2020);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Sends one file with an optional caption.
     */
    public static boolean shareMediaToWhatsApp(Context context, String filePath, String extraText) {
        if (!MediaStoreUtils.isBelowQ()) {
            return ShareIntentUtils2.INSTANCE.shareFileToWhatsAppWithText(context, filePath, extraText);
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.whatsapp");

        whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        whatsappIntent.putExtra("skip_preview", true);

        whatsappIntent.setType(getMimeType(filePath));
        Uri uri = FileUriUtil.getFileUri(context, new File(filePath));
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // The caption is attached only when non-empty, so null or "" sends the file alone.
        if (!TextUtils.isEmpty(extraText)) {
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        }
        Activity activity = AppUtil.getActivity(context);
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        try {
            activity.startActivityForResult(whatsappIntent, 2020);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Launches through the given Context rather than an activity, so no result is delivered back.
     * Failures are logged with the exception message and return false.
     */
    public static boolean shareVideoToInstagram(Context context, String filePath) {
        Logger.debug("ShareUtils", "shareVideoToInstagram:" + filePath);
        if (!MediaStoreUtils.isBelowQ()) {
            return ShareIntentUtils2.INSTANCE.shareVideoToInstagram(context, filePath);
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.instagram.android");
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // Outside an Activity, Android requires FLAG_ACTIVITY_NEW_TASK for startActivity, so this
        // allows the context to be an application context.
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        whatsappIntent.setType(getMimeType(filePath));
        Uri uri = FileUriUtil.getFileUri(context, new File(filePath));
        Logger.debug("ShareUtils", "shareVideoToInstagram uri:" + uri);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(whatsappIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.warn("ShareUtils", "shareVideoToInstagram " + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * On Q and above this goes to ShareIntentUtils2.INSTANCE.shareFileToInstagramChecked. Below Q it
     * targets the Messenger package.
     */
    public static boolean shareVideoToMessenger(Context context, String filePath) {
        if (!MediaStoreUtils.isBelowQ()) {
            return ShareIntentUtils2.INSTANCE.shareFileToInstagramChecked(context, filePath);
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent messengerIntent = new Intent();
        messengerIntent.setPackage("com.facebook.orca");
        messengerIntent.setAction(Intent.ACTION_SEND);
        messengerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The type is fixed to "video/mp4" whatever the file's extension.
        messengerIntent.setType("video/mp4");
        Uri uri = FileUriUtil.getFileUri(context, new File(filePath));
        messengerIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(messengerIntent);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Builds a list with the given file first. A second entry is added only when VFlyApkService is
     * registered with Axis and returns a non-empty path. For example, "/a.mp4" plus an apk path
     * "/b.apk" gives two stream Uris, while a null service or empty apk path leaves only "/a.mp4".
     * The list is then sent in one multi-share.
     */
    public static boolean shareFilesToWhatsApp(Context context, String filePath, String shareText) {
        List<String> shareFiles = new ArrayList<>();
        shareFiles.add(filePath);

        VFlyApkService apkService = Axis.Companion.getService(VFlyApkService.class);
        if (apkService != null) {
            String apkPath = apkService.fetchApkPath();
            if (!TextUtils.isEmpty(apkPath)) {
                shareFiles.add(apkPath);
            }
        }
        return shareMultipleToWhatsApp(context, shareFiles, shareText);
    }

    /**
     * Returns false for a null or empty list before anything is built. This method has no isBelowQ
     * branch: every path goes through FileUriUtil.getFileUri, in list order.
     */
    public static boolean shareMultipleToWhatsApp(Context context, List<String> pathList, String shareText) {
        if (pathList == null || pathList.size() <= 0) {
            return false;
        }
        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        whatsappIntent.putExtra("skip_preview", true);

        whatsappIntent.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>();

        for (String path : pathList) {
            Uri uri = FileUriUtil.getFileUri(context, new File(path));
            uris.add(uri);
        }

        // ACTION_SEND_MULTIPLE reads EXTRA_STREAM as a list of Uris, so the whole list is stored
        // as a parcelable array list.
        whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        if (!TextUtils.isEmpty(shareText)) {
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        }
        Activity activity = AppUtil.getActivity(context);
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        try {
            activity.startActivityForResult(whatsappIntent, 2020);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Below Q this builds the same intent as shareVideoToMessenger; on the other branch it
     * delegates to ShareIntentUtils2.INSTANCE.shareFileToMessenger.
     */
    public static boolean shareVideoToMessengerDirect(Context context, String filePath) {
        if (!MediaStoreUtils.isBelowQ()) {
            return ShareIntentUtils2.INSTANCE.shareFileToMessenger(context, filePath);
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent messengerIntent = new Intent();
        messengerIntent.setPackage("com.facebook.orca");
        messengerIntent.setAction(Intent.ACTION_SEND);
        messengerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messengerIntent.setType("video/mp4");
        Uri uri = FileUriUtil.getFileUri(context, new File(filePath));
        messengerIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(messengerIntent);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Null or empty text returns false before any intent is built; the launch goes through the
     * given Context.
     */
    public static boolean shareTextToMessenger(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.facebook.orca");
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // replaces the flags set above
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        whatsappIntent.setType("text/plain");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(whatsappIntent);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static boolean shareImageToInstagram(Context context, String filePath) {
        if (!MediaStoreUtils.isBelowQ()) {
            return ShareIntentUtils2.INSTANCE.shareFileToInstagram(context, filePath);
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.instagram.android");
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        whatsappIntent.setType("image/*");
        Uri uri = FileUriUtil.getFileUri(context, new File(filePath));
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(whatsappIntent);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * The five listed packages are excluded, not targeted: shareWithChooser drops every resolved
     * activity whose package is in filterApps, so the chooser offers only other apps that accept
     * text/plain. Returns true even when shareWithChooser returns early with nothing left to show;
     * false only when it throws.
     */
    public static boolean shareTextToAny(Context context, String text) {
        List<String> filterApps = new ArrayList<>();
        filterApps.add("com.facebook.katana");
        filterApps.add("com.whatsapp");
        filterApps.add("com.facebook.orca");
        filterApps.add("com.ss.android.ugc.trill");
        filterApps.add("com.instagram.android");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ShareIntentUtils.shareWithChooser(context, intent, filterApps);
        } catch (Throwable throwable) {
            return false;
        }
        return true;
    }

    /**
     * Sends text with no empty check, unlike shareTextToMessenger, and launches through the given
     * Context.
     */
    public static boolean shareTextToInstagram(Context context, String text) {

        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.instagram.android");
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // replaces the flags set above
        whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        whatsappIntent.setType("text/plain");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(whatsappIntent);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
