/*
 * Drives the music entry on the recording screen. It shows the chosen track's name or a hint, and
 * it reflects download progress delivered as Sly messages. A tap either opens the music store or
 * pops a menu to clip, change or cancel the track. Choices are written into the shared
 * recordModel, the RecordProgressBar component is then told to reset its count-down points, and a
 * beat config is fetched through presenter when the track has one. The constructor subscribes to
 * Sly and onDestroy unsubscribes. setView must run before anything that sets the title, since
 * musicTitleView is used without a null check.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bi.basesdk.util.StringUtils2;
import com.bi.basesdk.util.StringValidator;
import com.bi.baseui.utils.ToastUtil;
import com.bi.baseui.widget.PopupButton;
import com.bi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.event.OnHideLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadErrorEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadStartEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicReadyEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowLoadingEvent;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.bi.baseui.utils.dialog.DialogLinkManager;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.player.MSAudioPlayer;
import com.bi.musicstore.music.ui.OnMusicActionListener;
import com.bi.musicstorewrapper.IMusicStoreService;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.nav.AppNavigator;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class MusicEntryComponent extends RecordComponent implements View.OnClickListener {
    //音乐入口布局
    public FrameLayout musicEntryLayout;
    //音乐名称
    public TextView musicTitleView;

    /**
     * Shown and updated only by the download events. onDestroy sets it to null, which turns each
     * download handler below into a no-op.
     */
    public RoundProgressbarWithProgress downloadProgressBar;
    /**
     * Kept so onDestroy can remove its listeners; it is only created when onRecordPause fades a
     * hidden entry back in.
     */
    public ObjectAnimator alphaAnimator;

    //音乐重选和裁剪功能弹窗
    public DialogLinkManager operationDialog;
    //音乐裁剪弹窗
    public DialogFragment musicDialog;
    //表示是否在加载状态
    public boolean isLoading = false;

    public MusicEntryComponent() {
        // Subscribing here means messages can arrive before setView, which is why the download
        // handlers check downloadProgressBar for null.
        Sly.Companion.subscribe(this);
    }

    @Override
    public void onCreate() {
        refreshMusicEntry();
    }

    @MessageBinding
    public void onShowLoading(OnShowLoadingEvent event) {
        // While this is true, onProgressUpdate ignores progress messages; the start, completion
        // and error handlers do not check it.
        isLoading = true;
    }

    @MessageBinding
    public void onHideLoading(OnHideLoadingEvent event) {
        isLoading = false;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        musicEntryLayout = view.findViewById(R.id.layout_music_entry);
        musicTitleView = view.findViewById(R.id.music_title);
        ImageView musicButton = view.findViewById(R.id.bg_music_btn);
        downloadProgressBar = view.findViewById(R.id.prog_music_download);
        // Must come after musicEntryLayout is looked up, because setLayoutOnClickListener skips a
        // null layout.
        setLayoutOnClickListener(this);
    }

    public void setLayoutAlpha(float alpha) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setAlpha(alpha);
        }
    }

    public void setLayoutClickable(boolean clickable) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setClickable(clickable);
        }
    }

    public void setLayoutOnClickListener(View.OnClickListener listener) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setOnClickListener(listener);
        }
    }

    public void setLayoutVisibility(int visibility) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setVisibility(visibility);
        }
    }

    //设置音乐地址和名称
    public void setMusicPathAndName(String musicPath, String musicName) {
        // An invalid path leaves both the model and the title untouched; an empty name falls back
        // to the fixed text "orginal music".
        if (StringValidator.isValid(musicPath)) {
            recordModel.mMusicPath = musicPath;
            recordModel.mMusicName = TextUtils.isEmpty(musicName) ? "orginal music" : musicName;
            musicTitleView.setText(recordModel.mMusicName);
        }
    }

    public void setDownloadProgress(int progress) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setProgress(progress);
        }
    }

    public void setDownloadProgressVisibility(int visibility) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(visibility);
        }
    }

    @MessageBinding
    public void onProgressUpdate(OnMusicDownloadingEvent event) {
        if (downloadProgressBar != null && event != null && event.musicStoreInfoData != null) {
            // While loading is flagged, the bar is neither shown nor advanced.
            if (isLoading) {
                return;
            }
            // The first progress message with the bar hidden shows it and dims the entry to 0.4
            // alpha; later messages only move the value.
            if (!downloadProgressBar.isShown()) {
                setDownloadProgressVisibility(View.VISIBLE);
                setLayoutAlpha(0.4f);
            }
            setDownloadProgress(event.progress);
        }
    }

    @MessageBinding
    public void onDownloadStart(OnMusicDownloadStartEvent event) {
        MLog.info("MusicEntryComponent", "onDownloadStart");
        if (downloadProgressBar != null && event != null && event.musicStoreInfoData != null) {
            // If the bar is already showing, for example because progress arrived first, this
            // message changes nothing and progress is not reset to 0.
            if (!downloadProgressBar.isShown()) {
                setDownloadProgressVisibility(View.VISIBLE);
                setLayoutAlpha(0.4f);
                setDownloadProgress(0);
            }
        }
    }

    @MessageBinding
    public void onDownloadComplete(OnMusicReadyEvent event) {
        MLog.info("MusicEntryComponent", "onDownloadComplete");
        if (downloadProgressBar != null && event != null && event.musicStoreInfoData != null) {
            MusicItem item = event.musicStoreInfoData;
            // The bar is hidden and the entry restored to full opacity before the title is
            // touched.
            setDownloadProgressVisibility(View.GONE);
            setLayoutAlpha(1f);
            setDownloadProgress(100);

            // A track without imgUrl keeps the previous mMusicBtnIconUrl, and the title is not
            // refreshed.
            if (!FP.empty(item.imgUrl)) {
                recordModel.mMusicBtnIconUrl = item.imgUrl;
                updateMusicTitle();
            }
        }
    }

    @MessageBinding
    public void onDownloadErr(OnMusicDownloadErrorEvent event) {
        MLog.info("MusicEntryComponent", "onDownloadErr");
        // Unlike the other download handlers, this one does not require musicStoreInfoData.
        if (downloadProgressBar != null && event != null) {
            setDownloadProgressVisibility(View.GONE);
            setLayoutAlpha(1f);
            setDownloadProgress(0);
        }
    }

    //显示音乐重选和裁剪功能弹窗
    public void showMusicMenu() {
        List<PopupButton> popupItems = new ArrayList<PopupButton>();
        // Clip is offered only when a MusicItem is held, while change and cancel are always
        // listed, so the popup has two or three entries.
        if (recordModel.musicInfo != null) {
            PopupButton clipButton = new PopupButton(activity.getString(R.string.string_record_musicstore_clip), () -> {
                showMusicClipDialog();
            });
            popupItems.add(clipButton);
        }
        PopupButton playButton = new PopupButton(activity.getString(R.string.string_record_musicstore_update), () -> {
            showMusicUpdateDialog();
        });
        popupItems.add(playButton);
        PopupButton cancelButton = new PopupButton(activity.getString(R.string.string_record_musicstore_cancel), () -> {
            cancelMusicSelection();
        });
        popupItems.add(cancelButton);
        getOperationDialog().showCommonPopup(null, popupItems, activity.getString(R.string.str_cancel), true, true);
    }

    //音乐裁剪
    private void showMusicClipDialog() {
        MLog.info("MusicEntryComponent", "MusicOperationDialog clip music.");
        MLog.info("MusicEntryComponent", "music_info:" + recordModel.musicInfo);
        // Integer division: a mCaptureMaxTimeMode of 15000 gives 15, and so does 15999.
        int maxRecordTimeSeconds = recordModel.mCaptureMaxTimeMode / 1000;
        Logger.info("MusicEntryComponent","recordModel.mMusicStartTime:"+recordModel.mMusicStartTime);
        IMusicStoreService musicStoreService = Axis.Companion.getService(IMusicStoreService.class);
        // musicActionListener receives the clip result; on dismiss the static onMusicDialogDismiss
        // posts RecordDialogsShow_EventArgs(false).
        musicDialog = musicStoreService.getMusicClipComponent(recordModel.musicInfo, maxRecordTimeSeconds, musicActionListener,
                true, recordModel.mMusicStartTime, dialog ->  onMusicDialogDismiss(dialog));
        RecordProcessComponent P = (RecordProcessComponent)manager.getComponent("RecordProcessComponent");

        // Record controls are hidden before the dialog is shown; the cast assumes the component
        // registered as RecordProcessComponent has that type.
        P.hideRecordControls();
        musicDialog.show(activity.getSupportFragmentManager(), "MusicClipCompoent");
        RecordHiido.reportEditMusicClick();
    }

    public static  void onMusicDialogDismiss(DialogInterface dialog1){
        // Static, so the dismiss callback holds no reference to this component.
        Sly.Companion.postMessage(new RecordDialogsShow_EventArgs(false));
    }

    //音乐重选
    private void showMusicUpdateDialog() {
        MLog.info("MusicEntryComponent", "MusicOperationDialog update music.");
        int maxRecordTimeSeconds = recordModel.mCaptureMaxTimeMode / 1000;
        AppNavigator.openMusicStore(activity, 5, maxRecordTimeSeconds, "music_from_record");
        RecordHiido.reportChangeMusicClick();
    }

    //取消音乐
    private void cancelMusicSelection() {
        MLog.info("MusicEntryComponent", "MusicOperationDialog cancel music.");
        // Model fields are cleared first, so updateMusicTitle sees a null musicInfo and an empty
        // icon URL and falls back to the add-music hint.
        clearMusicInfo();
        updateMusicIcon(null, false);//设置为无音乐
        RecordHiido.reportCloseMusicClick();
        RecordHiido.recordInfo.musicFlag = "0";//设置为无音乐
    }

    // 点击音乐选择按钮
    public void onClick(View view) {
        // Returns early when CommonUtils.isFastClick(800) reports true, so no branch, guide
        // closing or report runs for that tap.
        if (CommonUtils.isFastClick(800))
            return;
        // 如果记录中音乐路径为空，或者音乐文件不存在，则跳转音乐选择页，否则弹出编辑弹窗
        if (BlankUtil.isBlank(recordModel.mMusicPath) || !FileUtil.isFileExist(recordModel.mMusicPath)) {
            // A path that is set but whose file no longer exists is treated like no music and
            // sends the user to the store.
            int maxRecordTimeSeconds = recordModel.mCaptureMaxTimeMode / 1000;
            AppNavigator.openMusicStore(activity, 5, maxRecordTimeSeconds, "music_from_record");
        } else {
            showMusicMenu();
        }
        // Runs on both branches, after the store or the menu is opened.
        refreshMaterialMv();
        RecordHiido.reportAddMusicClick();
    }

    //清除已选音乐
    public void clearMusicSelection() {
        // Same resets as cancelMusicSelection, without the cancel-click report.
        clearMusicInfo();
        updateMusicIcon(null, false);
        RecordHiido.recordInfo.musicFlag = "0";
    }

    @Override
    public void onBeforeRecord() {

    }

    @Override
    public void onRecordPause() {
        if (musicEntryLayout != null) {
            // A visible entry is simply re-enabled at full opacity.
            if (musicEntryLayout.getVisibility() == View.VISIBLE) {
                musicEntryLayout.setEnabled(true);
                musicEntryLayout.setAlpha(1f);
            } else {
                // A hidden entry is made visible but disabled. It fades from 0 to its current
                // alpha over 1000 ms and is re-enabled only when the fade ends. If the current
                // alpha is 0, as after resetEntryView, the fade stays at 0.
                musicEntryLayout.setVisibility(View.VISIBLE);
                musicEntryLayout.setEnabled(false);
                float curAlpha = musicEntryLayout.getAlpha();
                alphaAnimator = ObjectAnimator.ofFloat(musicEntryLayout, "alpha", 0f, curAlpha);
                alphaAnimator.setDuration(1000);
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (musicEntryLayout != null) {
                            musicEntryLayout.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                alphaAnimator.start();
            }
        }
    }

    @Override
    public void onRecordResume() {
        // Only id, beat config path, music path and name are restored; other MusicItem fields such
        // as imgUrl keep their defaults.
        if (recordModel.mMusicId > 0) {//根据已保存的音乐信息重建 musicInfo
            recordModel.musicInfo = new MusicItem();
            recordModel.musicInfo.id = recordModel.mMusicId;
            recordModel.musicInfo.beatConfigPath = recordModel.mBeatConfigPath;
            recordModel.musicInfo.musicPath = recordModel.mMusicPath;
            recordModel.musicInfo.name = recordModel.mMusicName;
        }

        // The title shows the track name only when an icon URL is saved, as updateMusicTitle
        // requires.
        if (!StringUtils2.isEmpty(recordModel.mMusicBtnIconUrl)) {
            updateMusicTitle();
        }

        // The fetch is asynchronous; on failure only a warning is logged and mMusicBeatConfig is
        // left as it was.
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            presenter.getMusicBeatConfig().subscribe(this::applyLoadedBeatConfig, e -> {
                MLog.warn("MusicEntryComponent", "no beat config");
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sly.Companion.unSubscribe(this);
        // Removing listeners keeps a running fade from re-enabling the layout after destruction.
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
        }
        downloadProgressBar = null;
    }

    @Override
    public String getComponentName() {
        return "MusicEntryComponent";
    }

    //重置音乐入口按钮状态
    public void resetEntryView() {
        // Visibility is left unchanged, so onRecordPause treats a reset but visible entry as
        // visible and restores full opacity.
        setLayoutAlpha(0f);//看不见
        setLayoutClickable(false);//不可点击
        musicTitleView.setText(activity.getResources().getString(R.string.add_music_tips));
    }

    //更新音乐图标
    public void updateMusicIcon(MusicItem musicInfo, boolean executeEntryAnim) {
        // A null musicInfo clears the icon URL, which makes updateMusicTitle show the hint.
        if (musicInfo == null) {
            recordModel.mMusicBtnIconUrl = "";//设置为空
        } else {
            recordModel.mMusicBtnIconUrl = musicInfo.imgUrl;
        }
        updateMusicTitle();
    }

    public DialogLinkManager getOperationDialog() {
        // Created on first use and reused for every later popup.
        if (operationDialog == null) {
            operationDialog = new DialogLinkManager(activity);
        }
        return operationDialog;
    }

    public final void updateMusicTitle() {
        // Needs both a non-empty icon URL and a MusicItem; a track whose imgUrl is empty shows the
        // add-music hint even though musicInfo is set.
        if (!TextUtils.isEmpty(recordModel.mMusicBtnIconUrl) && recordModel.musicInfo != null) {
            musicTitleView.setText(recordModel.musicInfo.name);
        } else {
            musicTitleView.setText(activity.getResources().getString(R.string.add_music_tips));
        }
    }

    // 清除音乐信息
    public void clearMusicInfo() {
        // All model fields are reset before the progress bar calls, so mCaptureMaxTime is already
        // back at mCaptureMaxTimeMode when they run.
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mBeatConfigPath = null;
        recordModel.mMusicBeatConfig = null;

        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;

        recordModel.mMusicStartTime = 0;
        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;

        ((RecordProgressBarComponent) manager.getComponent("RecordProgressBar")).resetCountDownPoint();
        ((RecordProgressBarComponent) manager.getComponent("RecordProgressBar")).setProgressAndLeastPoint();

        recordModel.musicInfo = null;
        recordModel.musicInfoStartTime = 0;
        recordModel.musicInfoDuration = 0;
    }

    //音乐裁剪完成时回调，保存音乐信息
    public OnMusicActionListener musicActionListener = new OnMusicActionListener() {
        @Override
        public void onMusicActionClose(MusicItem item, int musicDuration) {

        }

        @Override
        public void onMusicActionDone(@NotNull MusicItem mMusicItem, int mStartTime, int musicDuration) {
            // Playback is stopped and the clip dialog dismissed before the selection is applied.
            MSAudioPlayer.INSTANCE.stop();
            Intent intent = new Intent();
            intent.putExtra("music_info", mMusicItem);
            if (mStartTime >= 0) {
                intent.putExtra("music_start_time", mStartTime);
            }
            if (musicDuration >= 0) {
                intent.putExtra("music_record_duration", musicDuration);
            }
            if (musicDialog != null) {
                musicDialog.dismissAllowingStateLoss();
            }
            applyMusicInfo(mMusicItem, mStartTime, musicDuration);
        }
    };

    //应用音乐信息到记录中，包括开始时间、时长、音乐名、路径等
    public void applyMusicInfo(MusicItem mMusicItem, int mStartTime, int musicDuration) {
        recordModel.mMusicStartTime = mStartTime;
        // musicDuration is scaled by 1000 while mStartTime is subtracted unscaled: musicDuration
        // 10 gives 10000 with mStartTime 0, and 7000 with mStartTime 3000.
        recordModel.mMusicDuration = musicDuration * 1000 - mStartTime;
        recordModel.musicInfoStartTime = mStartTime;
        recordModel.musicInfoDuration = musicDuration;
        recordModel.musicInfo = mMusicItem;

        // The limit follows the track only when the track is shorter than the mode, starts at 0
        // and lasts at least 2000. With mode 15000, an mMusicDuration of 10000 from start 0 sets
        // mCaptureMaxTime to 10000 and toasts 10, while 1500 keeps 15000.
        if (recordModel.mMusicDuration >= recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else if (mStartTime > 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else if (recordModel.mMusicDuration >= 2000) {
            recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
            ToastUtil.showToast(String.format(activity.getString(R.string.music_time_record), "" + recordModel.mMusicDuration / 1000));
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }

        recordModel.mMusicId = mMusicItem.id;
        recordModel.mLocalMusic = mMusicItem.isLocalMusic;

        recordModel.mMusicPath = mMusicItem.musicPath;
        recordModel.mBeatConfigPath = mMusicItem.beatConfigPath;
        recordModel.isFromMusicStore = true;
        recordModel.mMusicName = mMusicItem.name;
        ((RecordProgressBarComponent) manager.getComponent("RecordProgressBar")).resetCountDownPoint();
        ((RecordProgressBarComponent) manager.getComponent("RecordProgressBar")).setProgressAndLeastPoint();
        // Runs after musicInfo and the path are set, so the title shows mMusicItem.name when the
        // item has an imgUrl.
        updateMusicIcon(mMusicItem, false);

        // Without a path, any previous config is dropped. With one, the old config stays until the
        // async fetch succeeds and replaces it, and a failed fetch leaves it in place.
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            presenter.getMusicBeatConfig().subscribe(this::applyBeatConfig, e -> {
                MLog.warn("MusicEntryComponent", "no beat config");
            });
        } else {
            recordModel.mMusicBeatConfig = null;
        }
    }

    //保存加载到的音乐节拍配置
    private void applyBeatConfig(MusicBeatConfig musicBeatConfig) throws Exception {
        recordModel.mMusicBeatConfig = musicBeatConfig;
    }

    private void applyLoadedBeatConfig(MusicBeatConfig musicBeatConfig) throws Exception {
        recordModel.mMusicBeatConfig = musicBeatConfig;
    }

    /**
     * 进入音乐页面，则强制关闭底部样式向导
     **/
    public final void refreshMaterialMv() {
        // The instanceof test also covers a null lookup result.
        String materialKey = "NewMaterialMvEntryComponent";
        RecordComponent materialComponent = manager.getComponent(materialKey);
        if (materialComponent != null && materialComponent instanceof MvEntryComponent) {
            ((MvEntryComponent) materialComponent).forceCloseGuide();
        }
    }

    /**
     * 更新MusicEntryComponent
     **/
    public void refreshMusicEntry() {
        // With the button disabled, the layout keeps whatever alpha and clickability it had.
        if (!recordModel.musicBtnEnable) {
            return;
        }
        setLayoutAlpha(1f);
        setLayoutClickable(true);

        if (recordModel.musicInfo != null && !BlankUtil.isBlank(recordModel.musicInfo.musicPath)) {
            // Re-applies only when the held track's path differs from mMusicPath, so a matching
            // track does not repeat the toast, the progress bar reset or the beat config fetch.
            if (!recordModel.musicInfo.musicPath.equals(recordModel.mMusicPath)) {
                applyMusicInfo(recordModel.musicInfo, recordModel.musicInfoStartTime, recordModel.musicInfoDuration);
            }
        }
    }
}
