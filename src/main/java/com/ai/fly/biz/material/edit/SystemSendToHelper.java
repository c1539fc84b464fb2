/*
 * Turns an incoming share Intent into a SendToParams record. parseSendToParams picks a material id
 * and type from the intent's MIME type and the target component's class name, then reads either
 * the shared text or a file location. File locations come from getFilePathFromIntent: when
 * MediaStoreUtils.isAndroidQ() is true it returns the raw Uri string, and otherwise it resolves a
 * filesystem path through getRealPathFromUri, whose provider branches query the "_data" column via
 * getDataColumn. toPresetInputData then copies data and type into a PresetInputData, and a
 * statistics event is reported for each case that produces params.
 */
package com.ai.fly.biz.material.edit;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.ai.fly.utils.MediaStoreUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavo.commonutil.system.RuntimeContext;
import app.log.Logger;
import com.yy.bi.videoeditor.bean.PresetInputData;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.Locale;

import app.stats.StatisticsReporter2;

public class SystemSendToHelper {

    /**
     * Serializable, so an instance can be stored in an Intent extra or a Bundle.
     */
    public static class SendToParams implements Serializable {

        /**
         * These codes are passed unchanged into PresetInputData by toPresetInputData.
         */
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_VIDEO = 2;

        // 素材id
        public String materialId;
        // 上面定义的3种类型中的一种
        public int type;
        // TYPE_VIDEO 时为视频文件的地址
        // TYPE_IMAGE 时为图片文件的地址
        // TYPE_TEXT 时为文本的实际内容
        public String data;

        /**
         * Note the argument order: data comes before type, unlike the field order.
         */
        public SendToParams(String materialId, String data, int type) {
            this.materialId = materialId;
            this.type = type;
            this.data = data;
        }

    }

    /**
     * Null params give null; otherwise only data and type are carried over, and materialId is
     * dropped.
     */
    public static PresetInputData toPresetInputData(SendToParams params) {
        if (params == null) {
            return null;
        }

        return new PresetInputData(params.data, params.type);
    }

    /**
     * Reads only the "_data" column of the first row. It returns null when the cursor is null or
     * empty, when the column is missing (getColumnIndexOrThrow throws and the catch swallows it),
     * or when the query throws. The cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 分享来的文件路径
     */
    @Nullable
    public static String getFilePathFromIntent(Intent intent) {
        // EXTRA_STREAM is checked first, and the first ClipData item is the fallback; only that
        // first item is ever used.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            ClipData clip = intent.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                uri = clip.getItemAt(0).getUri();
                if (uri == null) {
                    return null;
                }
            } else {
                return null;
            }
        }

        // When this is true the Uri string comes back unresolved, so callers get either a content
        // Uri string or a file path depending on the device.
        if (MediaStoreUtils.isAndroidQ()) {
            return uri.toString();
        }
        return getFilePath(uri);
    }

    /**
     * Resolves through the application context from RuntimeContext; any exception is recorded to
     * Crashlytics and null is returned.
     */
    public static String getFilePath(Uri uri) {
        String path = null;
        try {
            Logger.info("SystemSendToHelper", "getFilePath() called with: uri = [" + uri + "]");
            path = getRealPathFromUri(RuntimeContext.getContext(), uri);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return path;
    }

    /**
     * 分享来的文字
     */
    @Nullable
    public static String getSharedText(Intent intent) {
        // Null when the intent carries no EXTRA_TEXT.
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Returns null for a null uri, and also when no branch resolves a path, e.g. a non-primary
     * external storage volume, a document of an unknown authority, or a scheme that is neither
     * file nor content.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {

        if (null == uri) {
            return null;
        }

        // File URIs give their path directly, document URIs reach the document-provider branches
        // below, and other content URIs go through the "_data" query.
        String scheme = uri.getScheme();
        String data = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)
                && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri))) {
            data = getDataColumn(context, uri, null, null);
        } else {
            boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    // A document id such as "primary:DCIM/a.jpg" yields the external storage
                    // directory plus "/DCIM/a.jpg". An id without ":" makes split[1] throw, which
                    // getFilePath catches but this method does not.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    return getDataColumn(context, contentUri, null, null);
                } else if (isMediaDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    // The id prefix picks the MediaStore table: "image:42" queries Images with
                    // _id=42. An unknown prefix leaves contentUri null for getDataColumn.
                    String type = split[0];
                    Uri contentUri;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = null;
                    }
                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{split[1]};
                    return getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        }
        return data;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns null when the intent has no MIME type, when no alias name occurs in the component
     * class name, or when a Make a Video share is not video, image or text. The class name is
     * matched by substring, and the type is lowercased with Locale.US first, so "Video/MP4" counts
     * as video.
     */
    public static SendToParams parseSendToParams(@NotNull Intent intent) {

        String type = intent.getType();
        if (type == null) {
            return null;
        }

        type = type.toLowerCase(Locale.US);
        // Stays empty when the intent has no explicit component, so no alias matches and null is
        // returned.
        String realClass = "";
        ComponentName realCom = intent.getComponent();
        if (realCom != null) {
            realClass = realCom.getClassName();
        }

        if (realClass.contains("MakeAVideoAliasActivity")) {
            // 发视频给Make a Video
            if (type.startsWith("video")) {
                StatisticsReporter2.getInstance().onEventWithParams("ShareFrom3rdParty", "MakeAVideo_video", null);
                // The path may be null when the intent has no stream or clip Uri; params are still
                // returned with null data.
                return new SendToParams("SDK_WHTVIDEO_VIDEO", SystemSendToHelper.getFilePathFromIntent(intent), SendToParams.TYPE_VIDEO);
            }
            // 发图片给Make a Video
            else if (type.startsWith("image")) {
                StatisticsReporter2.getInstance().onEventWithParams("ShareFrom3rdParty", "MakeAVideo_image", null);
                return new SendToParams("SDK_0401PENQI_VIDEO", SystemSendToHelper.getFilePathFromIntent(intent), SendToParams.TYPE_IMAGE);
            }
            // 发文字给Make a Video
            else if (type.startsWith("text")) {
                StatisticsReporter2.getInstance().onEventWithParams("ShareFrom3rdParty", "MakeAVideo_text", null);
                return new SendToParams("SDK_0113SL_VIDEO", SystemSendToHelper.getSharedText(intent), SendToParams.TYPE_TEXT);
            }
        } else if (realClass.contains("VideoEditAliasActivity")) {
            // 发视频给视频编辑
            StatisticsReporter2.getInstance().onEventWithParams("ShareFrom3rdParty", "VideoEdit", null);
            // This branch does not check the MIME type, so any typed share to this alias is
            // treated as a video file.
            return new SendToParams("SDK_1114GL_VIDEO", SystemSendToHelper.getFilePathFromIntent(intent), SendToParams.TYPE_VIDEO);
        } else if (realClass.contains("PhotoEditAliasActivity")) {
            // 发图片给照片编辑
            StatisticsReporter2.getInstance().onEventWithParams("ShareFrom3rdParty", "PhotoEdit", null);
            // As with video editing, the MIME type is not checked here, so any typed share is
            // treated as an image file.
            return new SendToParams("SDK_0407JINGSHEN_VIDEO", SystemSendToHelper.getFilePathFromIntent(intent), SendToParams.TYPE_IMAGE);
        }

        return null;
    }

}
