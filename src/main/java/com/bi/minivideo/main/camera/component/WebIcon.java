/*
 * A dynamic camera button that opens a web page and installs the data file the page returns into
 * the current effect. A click builds a CmdDataBundle from url and cmd, keeps it in mCmdDataBundle
 * and starts CmdDataWebViewActivity. While the view is attached to a window it is subscribed to
 * Sly, so onWebResult receives each LoadCmdDataSuccessEvent. A result whose bundle id matches the
 * kept bundle is registered with GlobalResourceManager under cmd's effect type key and copied on
 * an IO thread next to the current effect item. cmd must be set before a result arrives, because
 * onWebResult dereferences it.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.globalres.CmdDataBundle;
import com.bi.minivideo.main.camera.edit.globalres.CmdDataWebViewActivity;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.globalres.LoadCmdDataSuccessEvent;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class WebIcon extends DynamicBaseComponent {

    private static final String TAG = "WebIcon";

    private static final String WEBICONEVENT = "cmd";

    /**
     * the weblink to be loaded
     */
    private String url;

    /**
     * Carries the effect type key, the file name to save under and, after a result, the downloaded
     * source file.
     */
    private WebCMD cmd;

    /**
     * save the current dynamicResource data
     */
    private CmdDataBundle mCmdDataBundle = null;

    /**
     * Effect whose path decides where the file is copied; while it is null, results are registered
     * and logged as errors but not copied.
     */
    private LocalEffectItem mCurEffectItem;


    /**
     * disposable
     */
    private io.reactivex.disposables.Disposable mLoadCmdDisposable = null;

    public WebIcon(Context context) {
        super(context);
    }

    /**
     * Calls the config callback first, then replaces mCmdDataBundle, so only the bundle from the
     * latest click can match a later result. getContext() must be a BaseActivity or the cast
     * throws.
     */
    private void openWebView(View view) {
        if (mOnConfigCallback != null) {
            mOnConfigCallback.onCheckedChanged(true, false, this, true);
        }

        MLog.info(TAG, "click to CmdDataWebViewActivity url:" + url);

        mCmdDataBundle = new CmdDataBundle(url, cmd);

        CmdDataWebViewActivity.start((BaseActivity) getContext(), mCmdDataBundle);
    }

    /**
     * Writes srcFile into effectDir under cmd.getSaveToFile(); any exception propagates to the Rx
     * chain and ends up in onCopyError. The two logged lengths let a short copy be spotted.
     */
    public static void copyResourceFile(File effectDir, File srcFile, WebCMD cmd) throws Exception {
        File destFile = new File(effectDir, cmd.getSaveToFile());
        MLog.info(TAG, "Pre Copy Resouce File Key:%s From: %s TO:%s", cmd.getEffectTypeKey(), cmd.getEffectTypeFileName(), cmd.getSaveToFile());
        FileCopyUtil.copyFile(srcFile, destFile);
        MLog.info(TAG, "After Copy File srcFile=%s DestFile=%s", srcFile.length(), destFile.length());
    }

    /**
     * Success step of the copy chain; it only logs the effect path.
     */
    public static void onEffectDirChanged(LocalEffectItem effectItem, WebCMD cmd) throws Exception {
        MLog.info(TAG, "Changed EffectItem dir:%s", effectItem.effectPath);
    }

    /**
     * Error step of the copy chain; the failure is only logged, and the earlier
     * GlobalResourceManager registration stays in place.
     */
    public static void onCopyError(Throwable e) throws Exception {
        MLog.warn(TAG, "Copy Effect Failed %s", Log.getStackTraceString(e));
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        RelativeLayout.inflate(context, R.layout.lua_webicon_layout, this);
        buttonImage = findViewById(R.id.button_image);
        buttonTitle = findViewById(R.id.button_title);
        buttonImage.setOnClickListener(view -> openWebView(view));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only while attached means results for a detached icon are never delivered;
        // onDetachedFromWindow undoes this.
        Sly.Companion.subscribe(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Sly.Companion.unSubscribe(this);
    }

    @MessageBinding(scheduler = 0)
    public void onWebResult(LoadCmdDataSuccessEvent event) {

        MLog.info(TAG, "webRespDispatch : " + event.bundle + " " + event.dataFile);

        // Ignores results when no page was opened from this icon (or after recycle) and when the
        // ids differ; for example kept id 7 and event id 9 return here.
        if (mCmdDataBundle == null || mCmdDataBundle.mId != event.bundle.mId) {
            return;
        }
        // The resource is registered and cmd updated before the copy starts, so both hold the new
        // file even if the copy later fails.
        GlobalResourceManager.getInstance().addResource(getGlobalResourceKey(), event.dataFile);
        cmd.setSrcFile(event.dataFile);
        updateGlobalResource(mCurEffectItem, event.dataFile);

        // Dismissal happens right away, while the copy may still be running on the IO thread.
        if (mOnConfigCallback != null) {
            mOnConfigCallback.onDismiss();
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        mCurEffectItem = null;
        // Dropping the bundle makes any result still in flight fail the id check in onWebResult.
        mCmdDataBundle = null;
    }

    public void setCmd(WebCMD metaDataSource) {
        this.cmd = metaDataSource;
    }

    public void setCurEffectItem(LocalEffectItem mCurEffectItem) {
        this.mCurEffectItem = mCurEffectItem;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getGlobalResourceKey() {
        return cmd.getEffectTypeKey();
    }

    @Override
    public void updateGlobalResource(LocalEffectItem effectItem,Object resource) {

        // The instanceof test also rejects null.
        if (effectItem == null || resource == null || !(resource instanceof File)) {
            MLog.error(TAG, "replaceGlobalWebResource effectItem == null");
            return;
        }
        File newSrcFile = (File) resource;
        File effectDir = new File(effectItem.effectPath);
        // The copy target is the parent of effectPath, not effectPath itself.
        File effectParent = effectDir.getParentFile();

        // Both the effect directory and its parent must already exist; nothing is created here.
        if (!effectParent.exists() || !effectDir.exists()) {
            MLog.error(TAG, "replaceGlobalWebResource effectDir == null, effectPath=" + effectItem.effectPath);
            return;
        }

        // copy the downloaded file into the effect's directory off the main thread
        Observable.just(cmd)
                .doOnNext(cmd -> copyResourceFile(effectParent, newSrcFile, cmd))
                .subscribeOn(Schedulers.io())
                .subscribe(cmd -> onEffectDirChanged(effectItem, cmd),e -> onCopyError(e));
    }
}
