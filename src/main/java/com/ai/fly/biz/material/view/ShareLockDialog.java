/*
 * Confirmation dialog for a share-locked material that fetches the material's share picture while
 * it is visible and hands that picture to the caller on confirm. Showing the dialog starts a
 * download of biRequiredExt.img into a cache file, reusing an existing file of the same derived
 * name. Dismissing the dialog disposes the subscription. A successful result stores the file in
 * pictureFile. The yes button then passes the item, its description text and that file to the
 * ConfirmListener; the file is still null if the download has not finished or has failed.
 */
package com.ai.fly.biz.material.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.ai.fly.R;
import com.ai.fly.view.BaseDialog;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.MaterialLockRequiredInfo;
import com.dralavo.commonutil.util.UrlHashUtil;
import app.log.Logger;
import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.RequestResult;

import app.stats.StatisticsReporter2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.io.File;

import tv.athena.util.RuntimeInfo;

public class ShareLockDialog extends BaseDialog {

    private static final String TAG = "ShareLockDialog";

    public ConfirmListener listener;
    public MaterialItem materialItem;
    public Disposable downloadDisposable;
    /**
     * Volatile because it is written from the download callback and read by the click handler.
     */
    public volatile File pictureFile;

    public interface ConfirmListener {
        void onConfirm(MaterialItem item, String feedBack, File file);
    }

    public ShareLockDialog(Activity context, MaterialItem item) {
        super(context);

        materialItem = item;

        dialog.setContentView(R.layout.material_share_lock_layout);
        // Both buttons share one listener, which tells them apart by id.
        dialog.findViewById(R.id.share_dialog_yes_btn).setOnClickListener(clickListener);
        dialog.findViewById(R.id.share_dialog_no_btn).setOnClickListener(clickListener);

        setWidthRatio(0.833f);

        dialog.setOnShowListener(onShowListener);
        dialog.setOnDismissListener(onDismissListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The yes button reports to the listener but does not dismiss; only the other button
            // closes the dialog here.
            if (v.getId() == R.id.share_dialog_yes_btn) {
                if (null != listener) {

                    String feedBack = null;
                    if (materialItem.biRequiredExt != null) {
                        feedBack = materialItem.biRequiredExt.desc;
                    }

                    listener.onConfirm(materialItem, feedBack, pictureFile);
                }

                StatisticsReporter2.getInstance().onEvent("MaterialShareLockConfirmClick");
            } else {
                dismiss();
                StatisticsReporter2.getInstance().onEvent("MaterialShareLockCancelClick");
            }
        }
    };

    public DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // Each show starts a fresh download and overwrites downloadDisposable.
            startDownloadPicture();
            StatisticsReporter2.getInstance().onEvent("MaterialShareLockShow");
        }
    };

    public DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            disposeDownload();
        }
    };

    public final void disposeDownload() {
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }

    private ObservableSource<RequestResult> downloadPicture(String url) throws Exception {

        File file = getShareLocalFile(getFileName(url));

        // A cached file from an earlier show is emitted right away as a result with status 1, the
        // value onDownloadResult accepts, with no new download.
        if (file.exists()) {
            return Observable.just(new RequestResult(file.getAbsolutePath(), url,
                    1, 0L, 0L));
        }


        return DownloadFacade.downloadFinal(url, file.getAbsolutePath());
    }

    /**
     * Turns any failure in the chain into a result with status 2 and no path, so the subscriber's
     * success path receives it and leaves pictureFile unchanged.
     */
    private RequestResult onDownloadError(Throwable throwable) throws Exception {
        Logger.error(TAG, "starDownloadPicture fail, url=%s", materialItem.biRequiredExt.img, throwable);
        return new RequestResult(null, null,
                2, throwable);
    }

    private void onDownloadResult(RequestResult requestResult) throws Exception {
        // The file is kept only when the status is 1 and the path still exists on disk.
        if (requestResult.status == 1) {
            if (!TextUtils.isEmpty(requestResult.filePath)) {
                File file = new File(requestResult.filePath);
                if (file.exists()) {
                    pictureFile = file;
                }
            }
        }
    }

    /**
     * Reached only for errors that escape onErrorReturn, such as ones thrown in onDownloadResult.
     */
    public static void logDownloadError(Throwable throwable) throws Exception {
        Logger.error(TAG, "starDownloadPicture error", throwable);
    }

    public final void startDownloadPicture() {
        // Without an image URL nothing is downloaded and pictureFile stays null, so confirm passes
        // a null file.
        if (materialItem != null && materialItem.biRequiredExt != null
                && !TextUtils.isEmpty(materialItem.biRequiredExt.img)) {
            downloadDisposable = Observable.just(materialItem.biRequiredExt.img)
                    .<RequestResult>flatMap(str -> downloadPicture(str))
                    .onErrorReturn(throwable -> onDownloadError(throwable))
                    .subscribe(requestResult -> onDownloadResult(requestResult),
                            throwable -> logDownloadError(throwable));
        } else {
            Logger.warn(TAG, "starDownloadPicture fail. No vail url");
        }
    }

    public final String getFileName(String url) {
        String fileName;
        String ext;
        // The extension is png when the URL contains "png" anywhere, and jpg otherwise; for
        // example, a URL ending in ".webp" gets UrlHashUtil.hash of the URL plus ".jpg".
        if (url.contains("png")) {
            ext = "png";
        } else {
            ext = "jpg";
        }
        fileName = String.format("%s.%s", UrlHashUtil.hash(url), ext);
        return fileName;
    }

    public final File getShareLocalFile(String fileName) {
        File file;
        String localName = getFileName(fileName);

        Context ctx = RuntimeInfo.getAppContext();
        File path = ctx.getExternalCacheDir();
        // A failure while checking or creating the external directory is only logged; the check
        // below then picks the directory.
        try {
            if (!path.exists()) {
                path.mkdirs();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getShareLocalFile fail", e);
        }

        // 外部缓存目录不可用时退回到内部缓存目录
        if (path != null && path.exists()) {
            file = new File(path, localName);
        } else {
            file = new File(ctx.getCacheDir(), localName);
        }

        return file;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
