/*
 * Wraps the Facebook SDK ShareDialog, plus several direct Facebook intents, for one Activity. The
 * constructor creates a CallbackManager and a ShareDialog bound to that activity. shareLink and
 * shareVideoWithHashtag build SDK content tagged by getHashtag and check whether the dialog can
 * show it. When it can't, they toast, or open the Facebook app and retry once; when it can, they
 * swap the registered callback and show the dialog. FacebookCallbackAdapter forwards SDK outcomes
 * to ShareCallback. shareImage, shareToReels and shareToStory start intents directly, using a
 * MediaStore Uri when isBelowAndroidQ is false and a file-based Uri otherwise; the retried flag
 * persists across calls on one instance.
 */
package com.ai.fly.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ai.fly.base.R;
import com.ai.fly.utils.FileUriUtil;
import com.ai.fly.utils.MediaStoreUtils;
import com.bi.basesdk.AppService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import tv.athena.util.toast.ToastUtil;
import com.yy.mobile.config.BasicConfig;

import java.io.File;

import app.log.Logger;
import media.store.MediaStoreHelper;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

public class FacebookShareUtils {
    /**
     * Host activity: the dialog is bound to it, and the direct-intent methods build Uris and
     * launch from it.
     */
    public Activity activity;

    /**
     * Created once in the constructor. Following the SDK's usual contract, dialog results reach
     * the adapter only if the host activity passes its onActivityResult on to this manager.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;

    public FacebookShareUtils(Activity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this.activity);
    }


    /**
     * Counts the app as installed when the package manager returns a launch intent for
     * com.facebook.katana; it uses BasicConfig's app context, not the activity.
     */
    public final boolean isFacebookInstalled() {
        PackageManager packageManager = BasicConfig.getInstance().getAppContext().getPackageManager();
        Intent facebookIntent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
        return facebookIntent != null;
    }

    /**
     * Returns "#Noizz" only when AppService is registered and isNoizzPkg() is true; a missing
     * service or a false answer gives "#VFly".
     */
    public final String getHashtag() {
        AppService appService = Axis.Companion.getService(AppService.class);
        if (appService != null && appService.isNoizzPkg()) {
            return "#Noizz";
        } else {
            return "#VFly";
        }
    }

    /**
     * Detaches the dialog's callback so the last registered listener is no longer reachable
     * through the manager.
     */
    public void release() {
        unregisterPreviousCallback();
    }

    /**
     * Starts the app from the application context; any exception from the launch is logged and
     * swallowed, so callers continue without knowing whether the app opened.
     */
    public final void openFacebookApp() {
        PackageManager packageManager = RuntimeInfo.getAppContext().getPackageManager();
        Intent facebookIntent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
        try {
            RuntimeInfo.getAppContext().startActivity(facebookIntent);
        } catch (Exception e) {
            Logger.error("FaceBookShareUtils", "open facebook failed", e);
        }
    }

    /**
     * Does nothing when either the dialog or the manager is null, so a listener passed in is then
     * never called.
     */
    public final void registerCallback(final ShareCallback listener) {
        if (shareDialog != null && callbackManager != null) {
            shareDialog.registerCallback(callbackManager, new FacebookCallbackAdapter(listener));
        }
    }

    /**
     * A null listener is allowed and each outcome is then dropped; the Sharer.Result content is
     * discarded because ShareCallback.onSuccess takes no arguments.
     */
    public static class FacebookCallbackAdapter implements FacebookCallback<Sharer.Result> {
        public ShareCallback listener;

        public FacebookCallbackAdapter(ShareCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    /**
     * The hashtag text is getHashtag() plus a space and desc: desc "hello" gives "#VFly hello",
     * and an empty desc gives just "#VFly". An empty url reports onError instead of toasting.
     */
    public void shareLink(final String desc, final String url, ShareCallback shareListener) {
        if (!TextUtils.isEmpty(url)) {
            String des = getHashtag() + (TextUtils.isEmpty(desc) ? "" : " " + desc);
            ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(des).build();

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setShareHashtag(shareHashtag)
                    .build();
            // First fallback: if the dialog can't show link content and no launch intent exists
            // for the app, the user gets a toast and the method stops.
            boolean isShowAble = ShareDialog.canShow(ShareLinkContent.class);
            if (!isShowAble) {
                if (!isFacebookInstalled()) {
                    ToastUtil.showResMessage(R.string.facebook_not_install);
                    return;
                }
                isShowAble = ShareDialog.canShow(ShareLinkContent.class);
            }
            boolean needShowAgain = false;
            // Second fallback: open the Facebook app, check again and mark that one retry is
            // allowed.
            if (!isShowAble) {
                openFacebookApp();
                isShowAble = ShareDialog.canShow(ShareLinkContent.class);
                needShowAgain = true;
            }
            // Still not showable, or no manager: toast share_error if a retry already happened or
            // no app launch was tried, otherwise set retried and recurse once. Since retried stays
            // true on the instance, later failing calls on it toast instead of retrying.
            if (!isShowAble || callbackManager == null) {
                if (retried || !needShowAgain) {
                    ToastUtil.showResMessage(R.string.share_error);
                } else {
                    retried = true;
                    shareLink(desc, url, shareListener);
                }
            } else {
                // Unregistering first ensures only this call's listener is attached to the
                // dialog's request code when the result arrives.
                unregisterPreviousCallback();
                registerCallback(shareListener);
                shareDialog.show(content);
            }
        } else if (shareListener != null) {
            shareListener.onError(new Exception("url is null"));
        }
    }

    // Set once a share has been retried after opening the Facebook app.
    public boolean retried = false;

    /**
     * Returns false for a null path, or when the chooser launch throws (after a share_error
     * toast); true once the chooser is started. No result callback is involved.
     */
    public boolean shareImage(String imagePath) {
        if (imagePath != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");

            Uri uri;
            if (!MediaStoreHelper.isBelowAndroidQ()) {
                uri = MediaStoreUtils.insertImageUri(imagePath, new File(imagePath).getName(), "result_image");
            } else {
                uri = FileUriUtil.getFileUriCompat(activity, new File(imagePath), true);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.facebook.katana");
            try {
                // Because setPackage limits the intent to com.facebook.katana, the chooser titled
                // by str_share_to lists only that app's matching activities.
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.str_share_to)));
                return true;
            } catch (Exception e) {
                ToastUtil.showResMessage(R.string.share_error);

            }
        }
        return false;
    }

    /**
     * Passes getHashtag() as the message, so the shared hashtag is exactly that tag.
     */
    public void shareVideo(String videoPath, ShareCallback listener) {
        shareVideoWithHashtag(videoPath, getHashtag(), listener);
    }

    /**
     * message is used as the whole hashtag text, and an empty message falls back to getHashtag().
     * The flow is the same as in shareLink, except that canShow is asked about this specific video
     * content. An empty path reports onError with "filePath is null".
     */
    public void shareVideoWithHashtag(String videoPath, String message, ShareCallback listener) {
        if (!TextUtils.isEmpty(videoPath)) {
            Uri uri;
            if (!MediaStoreHelper.isBelowAndroidQ()) {
                uri = MediaStoreUtils.insertVideoUri(videoPath, new File(videoPath).getName(), "result_image");
            } else {
                uri = Uri.fromFile(new File(videoPath));
            }
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(uri).build();
            ShareHashtag hashtag = new ShareHashtag.Builder().setHashtag(TextUtils.isEmpty(message) ? getHashtag() : message).build();
            ShareVideoContent videoContent = new ShareVideoContent.Builder().setVideo(video).setShareHashtag(hashtag).build();
            boolean isShowAble = shareDialog.canShow(videoContent);
            if (!isShowAble) {
                if (!isFacebookInstalled()) {
                    ToastUtil.showResMessage(R.string.facebook_not_install);
                    return;
                }
                isShowAble = shareDialog.canShow(videoContent);
            }
            boolean needShowAgain = false;
            if (!isShowAble) {
                openFacebookApp();
                isShowAble = shareDialog.canShow(videoContent);
                needShowAgain = true;
            }
            if (!isShowAble || callbackManager == null) {
                if (retried || !needShowAgain) {
                    ToastUtil.showResMessage(R.string.share_error);
                } else {
                    retried = true;
                    shareVideoWithHashtag(videoPath, message, listener);
                }
            } else {
                unregisterPreviousCallback();
                registerCallback(listener);
                shareDialog.show(videoContent);
            }


        } else if (listener != null) {
            listener.onError(new Exception("filePath is null"));
        }


    }

    /**
     * Sends the video to the reels share action with packageName as the APPLICATION_ID extra. The
     * launch uses request code 1001, and any exception is only printed.
     */
    public void shareToReels(String videoPath, String packageName) {
        Intent shareIntent = new Intent("com.facebook.reels.SHARE_TO_REEL");
        shareIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", packageName);
        Uri uri;
        if (!MediaStoreHelper.isBelowAndroidQ()) {
            uri = MediaStoreUtils.insertVideoUri(videoPath, new File(videoPath).getName(), "result_image");
        } else {
            uri = FileUriUtil.getFileUriCompat(activity, new File(videoPath), true);
        }
        // setDataAndType puts the Uri in the data field with a fixed "video/mp4" type, and
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiver read it.
        shareIntent.setDataAndType(uri, "video/mp4");
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {

            activity.startActivityForResult(shareIntent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts the story intent only when some activity can handle it.
    public void shareToStory(String backgroundAssetPath, String packageName, String metaUrl) {
        Uri backgroundAssetUri;
        if (!MediaStoreHelper.isBelowAndroidQ()) {
            backgroundAssetUri = MediaStoreUtils.insertVideoUri(backgroundAssetPath, new File(backgroundAssetPath).getName(), "result_image");
        } else {
            backgroundAssetUri = FileUriUtil.getFileUriCompat(activity, new File(backgroundAssetPath), true);
        }
        Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");

        intent.setDataAndType(backgroundAssetUri, "video/mp4");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", packageName);
        intent.putExtra("content_url", metaUrl);
        try {
            // A null resolveActivity result means no handler exists; nothing is started and the
            // caller gets no signal.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, 1001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only CallbackManagerImpl exposes unregisterCallback, which is why the instanceof check is
     * needed; the entry removed is keyed by the dialog's request code.
     */
    public final void unregisterPreviousCallback() {
        if (callbackManager instanceof CallbackManagerImpl && shareDialog != null) {
            ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
    }

    /**
     * onError receives the SDK's FacebookException from the adapter, or a plain Exception when the
     * url or path is empty.
     */
    public interface ShareCallback {
        void onSuccess();

        void onCancel();

        void onError(Exception error);
    }

}
