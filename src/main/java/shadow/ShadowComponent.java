/*
 * Shows a translucent still of a recorded frame over the camera preview and keeps saved JPEG paths
 * on a stack in recordModel, at most one per break point. saveCurrentShadow displays the current
 * frame bitmap and saves it on a background thread. removeLastShadow pops and deletes the newest
 * file and shows the one beneath it. onRecordResume and setShadowEnabled reload the newest file.
 * The on/off switch lives in recordModel.isShadow and is persisted under pref_camera_shadow_state.
 * setView must run first, because it finds shadowView and lays it out.
 */
package shadow;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtil;
import tv.athena.util.toast.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;

public class ShadowComponent extends RecordComponent {
    /**
     * Used both as the log tag and as the name returned by getComponentName.
     */
    private static final String TAG = "ShadowComponent";
    /**
     * Bound in setView from R.id.iv_shadow and null until then. Only setShadowVisibility and
     * onRecordStart check it for null.
     */
    public ImageView shadowView;

    /**
     * Runs on the executor thread started by saveCurrentShadow. If the stack already holds
     * mBreakPoints or more paths, nothing is written. Example: with mBreakPoints 3 and two saved
     * paths, it writes a file named <name>_3_<millis>.jpeg at JPEG quality 50.
     */
    private void saveShadowPicture() {
        if (recordModel.mShadowPicturePaths.size() >= recordModel.mBreakPoints) {
            //已存在的阴影图数量不小于断点数量则不保存
            return;
        }
        String shadowPicturePath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + "_" + System.currentTimeMillis() + ".jpeg";
        try {
            YYFileUtils.saveBitmap(recordModel.mCurrentShadowBitmap, shadowPicturePath, Bitmap.CompressFormat.JPEG, 50);
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
        recordModel.mShadowPicturePaths.push(shadowPicturePath);
        MLog.info(TAG, "mShadowPicturePaths push size=" + recordModel.mShadowPicturePaths.size());

        // The process component is found by its registered name and notified after the push. If no
        // such component exists, the notification is skipped.
        RecordProcessComponent recordProcessComponent = (RecordProcessComponent) manager.getComponent("RecordProcessComponent");
        if (recordProcessComponent != null) {
            recordProcessComponent.notifyRecordChanged();
        }
    }

    /**
     * 初始化设置ImageView{@link #shadowView}的宽和高
     */
    public final void layoutShadowView() {
        // 3/4透明
        shadowView.setAlpha(0.25f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);
        // 按16:9比例铺满屏幕
        if (screenWidth * 1.7777777777777777 > screenHeight) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * 1.7777777777777777);
        } else {
            layoutParams.width = (int) (screenHeight / 1.7777777777777777);
            layoutParams.height = screenHeight;
        }
        layoutParams.gravity = Gravity.CENTER;
        shadowView.setLayoutParams(layoutParams);

        // 从配置读取影子是否打开，默认为true
        recordModel.isShadow = CommonPref.instance().getBoolean("pref_camera_shadow_state", true);
    }

    /**
     * 设置影子是否开启
     *
     * @param isShadow 是否开启影子
     */
    public void setShadowEnabled(boolean isShadow) {
        // The switch is recorded before anything else. When it is turned on, the newest saved
        // shadow is reloaded, and the toast text comes from string resources.
        recordModel.isShadow = isShadow;
        if (isShadow) {
            // 这里关闭影子并不会删除之前的影子图片，重新开启时重新加载一次图片
            if (!recordModel.mShadowPicturePaths.isEmpty() && recordModel.mBreakPoints != 0) {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info(TAG, "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadUrl(shadowPicturePath, shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
            ToastUtil.showMessage(view.getContext().getString(R.string.shadow_open));
        } else {
            shadowView.setVisibility(View.INVISIBLE);
            ToastUtil.showMessage(view.getContext().getString(R.string.shadow_close));
        }
        // 选项保存在配置
        CommonPref.instance().putBoolean("pref_camera_shadow_state", isShadow);
    }


    /**
     * 外部设置影子可见度
     *
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} 或 {@link View#GONE}
     */
    public void setShadowVisibility(int visibility) {
        if (null != shadowView) {
            shadowView.setVisibility(visibility);
        }
    }

    /**
     * Order matters here. The view must be bound before shadowView is looked up, and
     * layoutShadowView also reads the saved switch state into recordModel. Presenter snapshots are
     * turned on last.
     */
    @Override
    public void setView(View view) {
        super.setView(view);
        shadowView = view.findViewById(R.id.iv_shadow);
        layoutShadowView();
        presenter.setSnapshotEnabled(true);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // 重置ImageView
        if (null != shadowView) {
            // A new recording starts with an empty overlay image.
            shadowView.setImageBitmap(null);
        }
    }

    @Override
    public void onRecordResume() {
        // 根据开关设置影子图片及是否可见
        if (recordModel.isShadow) {
            if (!recordModel.mShadowPicturePaths.isEmpty() && recordModel.mBreakPoints != 0) {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info(TAG, "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadUrl(shadowPicturePath, shadowView);
            } else {
                shadowView.setImageBitmap(null);
            }
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示并保存当前帧的影子
     */
    public void saveCurrentShadow() {
        // Nothing happens without a current bitmap. The bitmap is displayed only when the switch
        // is on, but it is saved either way, so switching on later can still reload it.
        if (null != recordModel.mCurrentShadowBitmap) {
            // 显示当前帧的影子
            if (recordModel.isShadow) {
                shadowView.setImageBitmap(recordModel.mCurrentShadowBitmap);
            }
            // The file write and the stack push both run on the executor, so the push can happen
            // after this method has returned.
            YYTaskExecutor.execute(() -> {
                // 在后台线程保存影子图片
                saveShadowPicture();
            }, 0L, 0);
        }
    }

    /**
     * 移除最后一个影子
     */
    public void removeLastShadow() {
        // 先判断是否还有影子数据，有则加载最新的影子，没有则还原为空的背景
        if (!recordModel.mShadowPicturePaths.isEmpty()) {
            // The newest path is popped and its file deleted, then the next one down is shown.
            // Example: with stack [a, b, c] and c on top, c is deleted and b is loaded.
            String currentShadowPicturePath = recordModel.mShadowPicturePaths.pop();
            MLog.info(TAG, "mShadowPicturePaths pop size=" + recordModel.mShadowPicturePaths.size() + " currentShadowPicturePath:" + currentShadowPicturePath);
            YYFileUtils.removeFile(currentShadowPicturePath);
            if (!recordModel.mShadowPicturePaths.isEmpty() && recordModel.mBreakPoints != 0) {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info(TAG, "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
                // A blank path hides the view and returns without loading anything.
                if (BlankUtil.isBlank(shadowPicturePath)) {
                    shadowView.setVisibility(View.INVISIBLE);
                    return;
                }
                ImageLoader2.loadUrl(shadowPicturePath, shadowView);
                // Visibility follows the switch, so removing a shadow while the switch is off
                // keeps the view hidden.
                shadowView.setVisibility(recordModel.isShadow ? View.VISIBLE : View.INVISIBLE);
            } else {
                // The image is cleared when the stack has become empty or mBreakPoints is zero.
                shadowView.setImageBitmap(null);
            }
        } else {
            shadowView.setImageBitmap(null);
        }
    }

    @Override
    public String getComponentName() {
        return TAG;
    }
}
