/*
 * Shows a progress bar that downloads the two files a material item may need, an SDK material
 * archive and a font library, and paints a centered status text over it. initData reads which
 * files are needed and their total size, and loadSDKNeedFile or resumeLoadingState starts the
 * loads through FileLoader. Listener classes hold the bar weakly and turn loader and unzip events
 * into messages for mLoadCallbackHandler. That handler merges progress, counts finished files down
 * in mLoadFileCount and, once none remain or one fails, resets state and tells the
 * LoadSDKMaterialCallback. The material archive is unzipped on a ThreadUtil worker before it
 * counts as done, and while loading a second handler rotates the tip text every three seconds.
 */
package com.ai.fly.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.ai.fly.R;
import com.ai.fly.utils.UnzipUtil;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.LoadCallback;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.AppUtil;
import com.dralavo.commonutil.util.DisplayUtil;
import tv.athena.util.toast.ToastUtil;

import app.model2.MaterialLoadCallback;
import app.weakref.WeakHolder;

import java.io.File;

/** 下载sdk素材进度条 */
public class DownLoadSDKMaterialProgressBar extends ProgressBar implements UnzipUtil.UnzipListener {
    /**
     * Size in MB that the needed download must exceed before a lack of free space shows the dialog
     * in tryLoadSDKNeedFile; smaller loads never show it.
     */
    private static final double LOAD_SDK_MATERIAL_THRESHOLD_VALUE = 30.00d; //下载素材的阈值
    /**
     * Reused by onDraw to receive the tip text bounds, so no Rect is allocated per frame.
     */
    private Rect mRect;
    private Paint mPaint;
    private String mTipText;
    private LoadSDKMaterialCallback mLoadSDKMaterialCallback;
    private Context mContext;
    private MaterialItem mItem;

    private static final int MSG_LOAD_ONE_FILE_COMPLETE = 1;
    private static final int MSG_LOAD_ONE_FILE_ERROR = 2;
    private static final int MSG_SDK_MATERIAL_LOAD_PROG = 3;
    private static final int MSG_LIB_FONT_LOAD_PROG = 4;
    /**
     * Last percent reported for each file, kept apart so the two can be averaged when both files
     * load.
     */
    private int mSDKMaterialLoadProg = 0;
    private int mLibFontLoadProg = 0;

    /**
     * Total MB still to download, truncated to two decimals by calculateNeedLoadSize and shown by
     * showLoadFileSizeText.
     */
    private double mLoadFileSize;

    /**
     * True while a load runs; loadSDKNeedFile refuses to start another while it is set, and the
     * listeners' onStart skip their toast.
     */
    private boolean mIsLoadingNeedFile;
    /**
     * Number of files not yet finished; completion messages count it down, and only its reaching
     * zero reports success.
     */
    private int mLoadFileCount;

    private LoadingTextSwitcher mLoadingTextSwitcher;

    public Handler mTextSwitcherHandler;
    /**
     * Rotation index for LoadingTextSwitcher; it is never reset, so a new load continues the cycle
     * where the last one stopped.
     */
    private int mTextSwitcherCount = 0;
    private static final int LOADING_TEXT_SWITCH_DELAY = 3000;

    private boolean mIsNeedLoadLibFont;
    private boolean mIsNeedLoadSDKMaterial;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view; download and unzip results are all funneled here so the counters change on
     * that one thread.
     */
    private Handler mLoadCallbackHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With both files needed the bar shows their average, e.g. material at 60 and font at
            // 20 gives (60 + 20) / 2 = 40; with one file needed it shows that file's percent
            // alone, and progress for a file not needed is ignored.
            if (mIsNeedLoadSDKMaterial && mIsNeedLoadLibFont) {
                if (MSG_SDK_MATERIAL_LOAD_PROG == msg.what) {
                    mSDKMaterialLoadProg = msg.arg1;
                } else if (MSG_LIB_FONT_LOAD_PROG == msg.what) {
                    mLibFontLoadProg = msg.arg1;
                }
                DownLoadSDKMaterialProgressBar.this.setProgress((mSDKMaterialLoadProg + mLibFontLoadProg) / 2);
            } else if (mIsNeedLoadSDKMaterial && (MSG_SDK_MATERIAL_LOAD_PROG == msg.what)) {
                mSDKMaterialLoadProg = msg.arg1;
                DownLoadSDKMaterialProgressBar.this.setProgress(mSDKMaterialLoadProg);
            } else if (mIsNeedLoadLibFont && (MSG_LIB_FONT_LOAD_PROG == msg.what)) {
                mLibFontLoadProg = msg.arg1;
                DownLoadSDKMaterialProgressBar.this.setProgress(mLibFontLoadProg);
            }

            // 下载完成一个文件
            if (MSG_LOAD_ONE_FILE_COMPLETE == msg.what && mLoadFileCount > 0) {
                mLoadFileCount--;
                // State is reset and pending text-switch and progress messages are dropped only
                // when the last pending file finishes, before onLoadComplete runs;
                // mLoadSDKMaterialCallback must be set by then.
                if (mLoadFileCount == 0) {
                    mIsLoadingNeedFile = false;
                    mLoadFileCount = 0;
                    mLoadFileSize = 0.0d;
                    mSDKMaterialLoadProg = 0;
                    mLibFontLoadProg = 0;
                    mIsNeedLoadSDKMaterial = false;
                    mIsNeedLoadLibFont = false;
                    if (mTextSwitcherHandler != null) {
                        mTextSwitcherHandler.removeCallbacksAndMessages(null);
                    }
                    if (null != mLoadCallbackHandler) {
                        mLoadCallbackHandler.removeCallbacksAndMessages(null);
                    }
                    mLoadSDKMaterialCallback.onLoadComplete();
                }
            } else if (MSG_LOAD_ONE_FILE_ERROR == msg.what && mLoadFileCount > 0) {
                // One failed file ends the whole load: the count is zeroed so the other file's
                // later result is ignored, and the bar returns to its idle size text.
                mLoadFileCount = 0;
                showLoadFileSizeText();
                if (mTextSwitcherHandler != null) {
                    mTextSwitcherHandler.removeCallbacksAndMessages(null);
                }
                if (null != mLoadCallbackHandler) {
                    mLoadCallbackHandler.removeCallbacksAndMessages(null);
                }
                mLoadSDKMaterialCallback.onLoadError();
            }
        }
    };

    public DownLoadSDKMaterialProgressBar(Context context) {
        this(context, null);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mRect and mPaint are created here because onDraw uses both on every frame.
        mContext = context;
        mRect = new Rect();
        // The bar registers for unzip events only when its own material is about to be unzipped.
        initPaint();
    }


    /*** 空间不足提示弹框*/
    public final void showNoEnoughSpaceDialog() {
        // The dialog is built on the activity AppUtil.getActivity returns for mContext; the OK
        // button is hidden and the only visible button dismisses it.
        AlertDialogHelper alertDialog = new AlertDialogHelper(AppUtil.getActivity(mContext));
        alertDialog.setTitleTextId(R.string.no_enough_available_size)
                .setCancelable(false)
                .setCancelButtonTextId(R.string.ok)
                .setCancelButtonTextColor(0xff333333)
                .setOkButtonVisibility(View.GONE)
                .setBelowTitleIcon(R.drawable.img_externalcache_no_enough_available_size)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Must run before any load method, since they all read mItem; a null loadCallback stores the
     * item but leaves flags, count and size unchanged.
     */
    public void initData(MaterialItem item, MaterialLoadCallback loadCallback) {
        this.mItem = item;
        if (null != loadCallback) {
            mIsNeedLoadSDKMaterial = loadCallback.needLoadSDKMaterial;
            mIsNeedLoadLibFont = loadCallback.needLoadLibFont;
            mLoadFileCount = 0;
            // The count gets one per needed file, so it ranges from 0 to 2, and the size is kept
            // for the idle text shown after an error.
            mLoadFileSize = calculateNeedLoadSize(loadCallback);
            setText(getResources().getString(R.string.make_a_video));
            if (mIsNeedLoadSDKMaterial) {
                mLoadFileCount++;
            }
            if (mIsNeedLoadLibFont) {
                mLoadFileCount++;
            }
            // If FileLoader is already loading this item's files, the bar switches straight into
            // its loading look.
            resumeLoadingState();
        }
    }

    /*** 加载必要的sdk依赖文件*/
    public void loadSDKNeedFile() {
        // 正在下载文件
        if (mIsLoadingNeedFile) {
            ToastUtil.showMessage(getContext().getString(R.string.dl_downloading));
            return;
        }
        setText(getContext().getString(R.string.dl_downloading));
        setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_blue));
        setProgress(0);
        // The flag stays false while the downloads are started, so an onStart reported in this
        // window still shows its toast; it is set true only after both calls return.
        mIsLoadingNeedFile = false;
        // The count is recomputed from the flags instead of kept from initData, so a retry after
        // an error, which zeroed it, starts from the right number.
        mLoadFileCount = (mIsNeedLoadSDKMaterial ? 1 : 0) + (mIsNeedLoadLibFont ? 1 : 0);
        if (mIsNeedLoadSDKMaterial) {
            downloadSDKMaterial();
        }
        if (mIsNeedLoadLibFont) {
            downloadLibFont();
        }
        mIsLoadingNeedFile = true;
        // The first text change comes three seconds after the load starts; the switcher then
        // reposts itself.
        mLoadingTextSwitcher = new LoadingTextSwitcher(this);
        mTextSwitcherHandler = new Handler(Looper.getMainLooper());
        mTextSwitcherHandler.postDelayed(mLoadingTextSwitcher, LOADING_TEXT_SWITCH_DELAY);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mTipText must be set before the first draw because its length is read. The text is
        // centered by offsetting its bounds' center: width 400 with bounds centerX 60 gives x =
        // 140, and height 100 with bounds top -20 and bottom 4 gives centerY -8 and baseline y =
        // 58.
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mRect);
        int x = getWidth() / 2 - mRect.centerX();
        int y = getHeight() / 2 - mRect.centerY();
        canvas.drawText(mTipText, x, y, mPaint);
    }

    public void setLoadSDKMaterialCallbackListener(LoadSDKMaterialCallback loadSDKMaterialCallback) {
        this.mLoadSDKMaterialCallback = loadSDKMaterialCallback;
    }

    /**
     * Synchronized like onDraw, so a progress update and a draw on this view do not interleave.
     */
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * Only stores the text; it appears on the next draw, which this method does not request.
     */
    public void setText(String text) {
        this.mTipText = text;
    }


    /**
     * Checks FileLoader.isLoading for each of the item's URLs, treating an empty URL as not
     * loading. When both are loading, the early return keeps startLoadingState from running twice.
     */
    public final void resumeLoadingState() {
        if (mItem == null) {
            return;
        }
        //恢复下载状态
        if (!TextUtils.isEmpty(mItem.biVideoResource) && FileLoader.INSTANCE.isLoading(mItem.biVideoResource)
                && !TextUtils.isEmpty(mItem.biVideoLibraryFont) && FileLoader.INSTANCE.isLoading(mItem.biVideoLibraryFont)) {
            // New listeners are passed to downloadFile for the files already loading, so their
            // progress and results reach this bar.
            startLoadingState();
            downloadSDKMaterial();
            downloadLibFont();
            return;
        }
        if (!TextUtils.isEmpty(mItem.biVideoResource) && FileLoader.INSTANCE.isLoading(mItem.biVideoResource)) {
            startLoadingState();
            downloadSDKMaterial();
        }
        if (!TextUtils.isEmpty(mItem.biVideoLibraryFont) && FileLoader.INSTANCE.isLoading(mItem.biVideoLibraryFont)) {
            startLoadingState();
            downloadLibFont();
        }
    }

    /*** 检测空间是否够使用*/

    public void tryLoadSDKNeedFile() {
        // mItem must be set and biVideoResource must contain a slash, since lastIndexOf returns -1
        // otherwise and substring throws. The name keeps its leading slash, so a/b.zip gives
        // /b.zip.
        String resourcePath = mItem.biVideoResource;
        String filename = resourcePath.substring(resourcePath.lastIndexOf("/"), resourcePath.length());
        File sdkMaterialParentFile = AppCacheFileUtil.getDirFileByName("sdkmaterial");
        File destFile = new File(sdkMaterialParentFile, filename);
        File[] fileArray = destFile.listFiles();
        // Only an existing but empty material directory is removed; listFiles returns null for a
        // missing path, so nothing is deleted then.
        if (destFile.exists() && destFile.isDirectory() && null != fileArray && fileArray.length <= 0) {   // 素材目录没有文件就把目录删除
            destFile.delete();
        }
        // 可用空间不足
        if (AppCacheFileUtil.getAvailableSpaceMb() < mLoadFileSize && LOAD_SDK_MATERIAL_THRESHOLD_VALUE < mLoadFileSize) {
            showNoEnoughSpaceDialog();
        }
    }

    /**
     * 计算需要下载的大小
     */
    public final double calculateNeedLoadSize(MaterialLoadCallback loadCallback) {
        if (null == loadCallback) {
            return 0.0d;
        }
        double needLoadSize = 0.0d;
        // 检测sdk素材
        File libMaterialFile = loadCallback.materialDir;
        if (null != libMaterialFile) {
            File[] fileArray = libMaterialFile.listFiles();
            // 目录不存在，或者目录没有文件需要下载新资源
            if (!libMaterialFile.exists() || !libMaterialFile.isDirectory() || null == fileArray || fileArray.length <= 0) {
                needLoadSize += loadCallback.materialSize;
            }
        }
        // 检测字体库是否需要下载
        File libFontFile = loadCallback.libFontFile;
        if (null != libFontFile) {
            if (!libFontFile.exists() || !libFontFile.isFile() || libFontFile.length() <= 0) {
                // 文件文件不存在，文件为空，下载新的字体库
                needLoadSize += loadCallback.libFontSize;
            }
        }
        //保留两位小数
        int temp = (int)(needLoadSize * 100 );
        // Truncates rather than rounds: 12.3456 becomes 1234 hundredths and then 12.34, and 12.349
        // also gives 12.34.
        needLoadSize = (double)temp / 100;
        return needLoadSize;
    }

    @Override
    public void unZipComplete() {
        mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_COMPLETE);

    }

    @Override
    public void unZipError() {
        mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_ERROR);
    }

    /**
     * Holds the bar weakly so a pending post does not keep it alive; once the bar is collected,
     * nothing is reposted and the cycle stops.
     */
    public static class LoadingTextSwitcher extends WeakHolder<DownLoadSDKMaterialProgressBar> implements Runnable {

        public LoadingTextSwitcher(DownLoadSDKMaterialProgressBar ref) {
            super(ref);
        }

        @Override
        public void run() {
            DownLoadSDKMaterialProgressBar downloadSDKMaterialProgressBar = get();
            if (null != downloadSDKMaterialProgressBar) {
                // The text follows the index modulo 3, e.g. counts 0, 1, 2, 3 show the ready,
                // fill-in and downloading texts, then ready again.
                if (downloadSDKMaterialProgressBar.mTextSwitcherCount % 3 == 0) {
                    downloadSDKMaterialProgressBar.setText(downloadSDKMaterialProgressBar.getContext().getString(R.string.ds_just_get_ready));
                } else if (downloadSDKMaterialProgressBar.mTextSwitcherCount % 3 == 1) {
                    downloadSDKMaterialProgressBar.setText(downloadSDKMaterialProgressBar.getContext().getString(R.string.ds_why_not_fill_in_the_content));
                } else if (downloadSDKMaterialProgressBar.mTextSwitcherCount % 3 == 2) {
                    downloadSDKMaterialProgressBar.setText(downloadSDKMaterialProgressBar.getContext().getString(R.string.downloading));
                }
                downloadSDKMaterialProgressBar.mTextSwitcherCount++;
                // The cycle repeats every three seconds until completion or error removes this
                // handler's pending callbacks.
                if (null != downloadSDKMaterialProgressBar.mTextSwitcherHandler) {
                    downloadSDKMaterialProgressBar.mTextSwitcherHandler.postDelayed(this, LOADING_TEXT_SWITCH_DELAY);
                }
            }
        }
    }

    /**
     * Runs on a ThreadUtil worker after the material archive downloads, checking the file and
     * unzipping it into its own parent directory.
     */
    public static class UnzipTask extends WeakHolder<DownLoadSDKMaterialProgressBar> implements Runnable {

        public String filePath;
        public File file;

        public UnzipTask(DownLoadSDKMaterialProgressBar ref, String filePath) {
            super(ref);
            this.filePath = filePath;
            this.file = new File(filePath);
        }

        @Override
        public void run() {
            DownLoadSDKMaterialProgressBar m = get();
            // 文件没有下载成功
            if (!file.isFile() || !file.exists() || file.length() <= 0) {
                if (null != m) {
                    // A missing or empty download counts as a failed file and ends the whole load
                    // through the handler, like a download error.
                    m.mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_ERROR);
                    ToastUtil.showResMessage(R.string.dl_download_error);
                }
            } else {
                // 解压文件
                if (null != m) {
                    // The bar is registered with UnzipUtil before unzipping so its unZipComplete
                    // or unZipError hears the result; if the bar was collected, the archive is
                    // unzipped without registering a listener.
                    UnzipUtil.setCallback(m);
                }
                UnzipUtil.unzip(this.filePath, file.getParent());
            }
        }
    }

    /**
     * Font downloads need no unzip, so success counts the file as complete at once.
     */
    public static class LibFontDownloadListener extends WeakHolder<DownLoadSDKMaterialProgressBar> implements LoadCallback {

        public LibFontDownloadListener(DownLoadSDKMaterialProgressBar ref) {
            super(ref);
        }

        @Override
        public void onSuccess(String url, String filePath) {
            DownLoadSDKMaterialProgressBar m = get();
            if (null != m) {
                m.mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_COMPLETE);
            }
        }

        @Override
        public void onFailure(String url, String errorInfo) {
            DownLoadSDKMaterialProgressBar m = get();
            if (null != m) {
                m.mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_ERROR);
            }
        }

        @Override
        public void onProgress(String url, int progress) {
            DownLoadSDKMaterialProgressBar m = get();
            if (null != m) {
                // Progress travels as a message with the percent in arg1, so the bar changes only
                // on the handler's thread.
                Message message = new Message();
                message.what = MSG_LIB_FONT_LOAD_PROG;
                message.arg1 = progress;
                m.mLoadCallbackHandler.sendMessage(message);
            }
        }

        @Override
        public void onStart(String url) {
            DownLoadSDKMaterialProgressBar m = get();
            // The start toast shows only when the bar is not in a load started by loadSDKNeedFile
            // or startLoadingState.
            if (m != null && !m.mIsLoadingNeedFile) {
                ToastUtil.showMessage("开始下载素材");
            }
        }
    }

    /**
     * For the material, download success is not yet completion: the path goes to an UnzipTask, and
     * the file counts as done only when unzipping reports back.
     */
    public static class SDKMaterialDownloadListener extends WeakHolder<DownLoadSDKMaterialProgressBar> implements LoadCallback {

        public SDKMaterialDownloadListener(DownLoadSDKMaterialProgressBar ref) {
            super(ref);
        }

        @Override
        public void onSuccess(String url, String filePath) {
            DownLoadSDKMaterialProgressBar m = get();
            if (null != m) {
                ThreadUtil.submitRunnable(new UnzipTask(m, filePath));
            }
        }

        @Override
        public void onFailure(String url, String errorInfo) {
            DownLoadSDKMaterialProgressBar m = get();
            if (null != m) {
                m.mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_ERROR);
            }
        }

        @Override
        public void onProgress(String url, int progress) {
            DownLoadSDKMaterialProgressBar m = get();
            if (null != m) {
                Message message = new Message();
                message.what = MSG_SDK_MATERIAL_LOAD_PROG;
                message.arg1 = progress;
                m.mLoadCallbackHandler.sendMessage(message);
            }
        }

        @Override
        public void onStart(String url) {
            DownLoadSDKMaterialProgressBar m = get();
            if (m != null && !m.mIsLoadingNeedFile) {
                ToastUtil.showMessage("开始下载素材");
            }
        }
    }

    /**
     * Each is called at most once per load, since the handler acts only while the file count is
     * above zero.
     */
    public interface LoadSDKMaterialCallback {
        void onLoadComplete();

        void onLoadError();
    }

    public final void downloadLibFont() {
        // Without a cache directory nothing is downloaded and an error is reported.
        File libFontParentFile = AppCacheFileUtil.getDirFileByName(".localVideoLibFont");
        if (null == libFontParentFile) {
            mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_ERROR);
            return;
        }
        // The destination is the cache directory plus the URL's last segment, under the same slash
        // rule as in tryLoadSDKNeedFile.
        String resourcePath = mItem.biVideoLibraryFont;
        String filename = resourcePath.substring(resourcePath.lastIndexOf("/"), resourcePath.length());
        String destFilePath = libFontParentFile.getAbsolutePath() + File.separator + filename;
        FileLoader.INSTANCE.downloadFile(destFilePath, mItem.biVideoLibraryFont, new LibFontDownloadListener(this));
    }

    /**
     * Mirrors downloadLibFont for the material archive in the sdkmaterial cache directory,
     * reporting an error through the handler when that directory is unavailable.
     */
    public final void downloadSDKMaterial() {
        File sdkMaterialParentFile = AppCacheFileUtil.getDirFileByName("sdkmaterial");
        if (null == sdkMaterialParentFile) {
            mLoadCallbackHandler.sendEmptyMessage(MSG_LOAD_ONE_FILE_ERROR);
            return;
        }
        String resourcePath = mItem.biVideoResource;
        String filename = resourcePath.substring(resourcePath.lastIndexOf("/"), resourcePath.length());
        String destFilePath = sdkMaterialParentFile.getAbsolutePath() + File.separator + filename;
        FileLoader.INSTANCE.downloadFile(destFilePath, mItem.biVideoResource, new SDKMaterialDownloadListener(this));
    }

    /**
     * Gives the bar its loading look without resetting progress or the file count, for downloads
     * that are already running.
     */
    public final void startLoadingState() {
        mIsLoadingNeedFile = true;
        setText(getContext().getString(R.string.dl_downloading));
        setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_blue));
        mLoadingTextSwitcher = new LoadingTextSwitcher(this);
        mTextSwitcherHandler = new Handler(Looper.getMainLooper());
        mTextSwitcherHandler.postDelayed(mLoadingTextSwitcher, LOADING_TEXT_SWITCH_DELAY);
    }

    public final void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        // 18 dp is converted to pixels, so the text scales with screen density.
        mPaint.setTextSize(DisplayUtil.dipToPixels(18.0f));
    }

    /**
     * Returns the bar to its idle look, e.g. a size of 12.34 shows 下载制作（12.34M）; clearing
     * mIsLoadingNeedFile lets loadSDKNeedFile start again. Nothing changes when mContext is null.
     */
    public final void showLoadFileSizeText() {
        if (null != mContext) {
            mIsLoadingNeedFile = false;
            setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_yellow));
            setText("下载制作（" + mLoadFileSize + "M" + "）");
        }
    }
}
