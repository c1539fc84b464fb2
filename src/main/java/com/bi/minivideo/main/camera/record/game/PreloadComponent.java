/*
 * Drives a loading overlay shown while record materials or music are fetched. On first show it
 * inflates a ViewStub, then fades the overlay in, advances a progress bar and animates the overlay
 * away. Expression loads use simulated progress on a background thread, which bus events push to
 * 94 once the pending material ids settle; music downloads report real percentages. attach must
 * run first, because it creates the loaders and subscribes to the Sly bus. hide works with the
 * fade-in through shared flags, so a hide requested mid-fade waits for the fade to end.
 */
package com.bi.minivideo.main.camera.record.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.basesdk.util.ScreenUtil;
import com.bi.baseui.utils.ToastUtil;
import com.bi.baseui.widget.progressbar.HorizontalProgressbarWithProgress;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.entry.GameRecordEntry;
import com.bi.minivideo.main.camera.record.game.entry.MusicRecordLoader;
import com.bi.minivideo.main.camera.record.game.event.OnDownloadCompleteEvent;
import com.bi.minivideo.main.camera.record.game.event.OnExpressionDownloadErrorEvent;
import com.bi.minivideo.main.camera.record.game.event.OnExpressionUnderCarriEvent;
import com.bi.minivideo.main.camera.record.game.event.OnHideLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadErrorEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadStartEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicReadyEvent;
import com.bi.minivideo.main.camera.record.game.event.OnPreLoadHideEvent;
import com.bi.minivideo.main.camera.record.game.event.OnPreLoadLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowGameListEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowLoadingEvent;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.player.MSAudioPlayer;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import app.music.IndexedMusicItem;
import app.log.Logger;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class PreloadComponent {
    public ViewStub viewStub;
    public View loadingView;
    public View downloadTextView;
    public View backgroundView;

    public int screenWidth = 0;
    public int screenHeight = 0;
    public boolean showing = false;
    public int progress;
    /**
     * Only onCloseClick sets this true within this class, and finishDownloadUi clears it; click
     * and animation callbacks read it.
     */
    public volatile boolean downloading = false;
    /**
     * 1-背景点击无反应，2-下载中点击背景显示tip：please waiting download finish!
     */
    public int showMode = 1;

    public ExpressionRecordPresenter presenter;
    public GameRecordEntry expressionLoader;
    public MusicRecordLoader musicLoader;

    public HorizontalProgressbarWithProgress progressBar;
    public ImageView closeButton;

    /**
     * Handshake with hide(): while the fade-in runs (animating), hide sets both request flags; the
     * update listener then ends the fade early and its end listener calls hide again.
     */
    public boolean endAnimRequested = false;
    public boolean animating = false;
    public boolean hideRequested = false;

    /**
     * Holds the material ids still awaited for the current record; every value stored is false and
     * only the keys are consulted.
     */
    public HashMap<Integer, Boolean> pendingMaterialIds = new HashMap<>();

    /**
     * Simulated percent shared between the background loop in startProgressSimulation and the bus
     * handlers, which raise it to 94 to cut the remaining wait short.
     */
    public int loadProgress = 0;

    public PreloadComponent(ViewStub viewStub) {
        this.viewStub = viewStub;
        screenWidth = ScreenUtil.getScreenWidth(BasicConfig.getInstance().getAppContext());
        screenHeight = ScreenUtil.getScreenHeight(BasicConfig.getInstance().getAppContext());

        int transXInit = (screenWidth + (int) ScreenUtil.dpToPx(100, BasicConfig.getInstance().getAppContext())) / 2;
        // Sets the text's resting position, which is restored on re-show. For example,
        // screenHeight 1920 and 120 dp at 3x density (360 px) give resumeX = (1920 - 360) / 2 =
        // 780.
        float resumeTransX = (screenHeight - ScreenUtil.dpToPx(120, BasicConfig.getInstance().getAppContext())) / 2;
        this.resumeX = resumeTransX;
        float resumeTransY = (screenWidth - ScreenUtil.dpToPx(80, BasicConfig.getInstance().getAppContext())) / 2;
        this.resumeY = resumeTransY;
    }

    /**
     * Only mode 2 reacts, and only while downloading, by showing a toast; in mode 1 clicks do
     * nothing.
     */
    private void onBackgroundClick(int mode, View v) {
        if (mode == 2) {
            if (downloading) {
                ToastUtil.showToastWithDuration("please waiting download finish！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Because downloading is set before hide, in mode 2 the exit animation's end listener leaves
     * loadingView visible.
     */
    private void onCloseClick(View v) {
        downloading = true;
        hide();
    }

    /**
     * Checks for a local copy first. The EMPTY_MUSIC sentinel or any lookup error falls through to
     * a network download, so each path ends in notifyMusicReady or downloadMusic.
     */
    public void loadMusicRecord(RecordGameParam gameParam) {
        musicLoader.fetchLocalMusic(gameParam)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(musicItem -> {handleMusicItem(gameParam, musicItem);}

                , throwable -> handleMusicRecordError(gameParam, throwable));
    }

    private void handleMusicItem(RecordGameParam gameParam, MusicItem musicItem) throws Exception {
        if (musicItem == MusicRecordLoader.EMPTY_MUSIC) {
            downloadMusic(gameParam);
            return;
        }
        notifyMusicReady(musicItem);
    }

    private void handleMusicRecordError(RecordGameParam gameParam, Throwable throwable) throws Exception {
        MLog.error("PreloadComponent", "musicRecord", throwable);
        downloadMusic(gameParam);
    }

    /**
     * Drops queued progress updates so progressUpdater does not run after teardown, and detaches
     * the loader's view.
     */
    public void release() {
        if (null != this.progressBar) {
            this.progressBar.removeCallbacks(this.progressUpdater);
        }
        if (null != this.expressionLoader) {
            this.expressionLoader.detachView();
        }
    }

    public final void notifyMusicReady(MusicItem musicItem) {
        MLog.info("PreloadComponent", "musicStoreInfoData:" + musicItem);
        OnMusicReadyEvent onMusicDownload =
                            new OnMusicReadyEvent(musicItem);
        // The player's duration for the file path is divided by 1000 before it is attached to the
        // event.
        onMusicDownload.during = (MSAudioPlayer.INSTANCE.getDuration(musicItem.musicPath) / 1000);
        Sly.Companion.postMessage(onMusicDownload);
    }

    private void onMusicDownloadResult(IndexedMusicItem it) throws Exception {
        // The item's position field is used as the download percentage; only a value of exactly
        // 100 finishes the download.
        int percent = it.position;
        MLog.info("PreloadComponent", "musicResult %d", percent);
        setProgress(percent);

        Sly.Companion.postMessage(
            new OnMusicDownloadingEvent(percent, it.item));

        if (percent == 100) {
            finishDownloadUi();
            // If the overlay was never shown it is hidden directly, because hide() only animates
            // when showing is true.
            if (!showing && null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }
            hide();
            notifyMusicReady(it.item);
        }
    }

    private void onMusicDownloadError(Throwable e) throws Exception {
        MLog.error("PreloadComponent", "musicResult ", e);
        finishDownloadUi();
        if (!showing && null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        hide();
        Sly.Companion.postMessage(new OnMusicDownloadErrorEvent());
        ToastUtil.showToastWithDuration("素材下载失败", Toast.LENGTH_SHORT);
    }

    public final void finishDownloadUi() {
        if (closeButton != null) {
            closeButton.setClickable(false);
        }
        downloading = false;
    }

    /**
     * Stores the value, then posts progressUpdater to the bar so the bar updates on its own
     * thread; several posts before it runs all show the latest stored value.
     */
    public void setProgress(int percent) {
        this.progress = percent;
        if (null != progressBar) {
            progressBar.post(progressUpdater);
        }
    }

    /**
     * Reads progress when it runs rather than capturing it; it is posted only when progressBar is
     * non-null.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(progress);
        }
    };

    /**
     * Posts the show events first, then does view work only when a ViewStub exists; without one,
     * showing stays false.
     */
    public void showLoading(int showMode) {
        MLog.info("PreloadComponent", "showWithAnim");

        this.showMode = showMode;
        Sly.Companion.postMessage(new OnShowLoadingEvent());
        Sly.Companion.postMessage(new OnPreLoadLoadingEvent());


        if (viewStub != null) {
            // The first call inflates the stub, then looks up and wires the child views; later
            // calls reuse them.
            if (loadingView == null) {
                loadingView = viewStub.inflate();
                if(downloadTextView == null) {
                    downloadTextView = loadingView.findViewById(R.id.tv_download);
                }
                if(backgroundView == null) {
                    backgroundView = loadingView.findViewById(R.id.backgroud);
                    backgroundView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackgroundClick(showMode, v);
                        }
                    });
                }
                if(closeButton == null) {
                    closeButton = (ImageView) loadingView.findViewById(R.id.img_close);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCloseClick(v);
                        }
                    });
                }
                if(progressBar == null) {
                    progressBar = (HorizontalProgressbarWithProgress) loadingView.findViewById(R.id.progress);
                }

            } else {
                // Undoes what hideWithAnimation left behind (alpha 0, scale 0.4, moved position)
                // by putting the text back at the resume point before it fades in again.
                if (downloadTextView != null) {
                    downloadTextView.setAlpha(1f);
                    downloadTextView.setScaleX(1f);
                    downloadTextView.setScaleY(1f);
                    downloadTextView.setX(this.resumeX);
                    downloadTextView.setY(this.resumeY);
                    Logger.i("PreloadComponent", "resume anim befroe===" + this.resumeX +  " " + this.resumeY);
                }
                loadingView.setVisibility(View.VISIBLE);
            }
            // fadeInViews dereferences backgroundView and downloadTextView, which exist only after
            // the inflation above.
            showing = true;
            fadeInViews();

        }
    }

    public float resumeX = 0f;
    public float resumeY = 0f;

    /**
     * 结束退场动画
     */
    public final void hideWithAnimation() {
        if (downloadTextView != null && backgroundView != null) {
            // The text moves to finalY and to finalX (screenHeight minus 100 dp in mode 2, 0 in
            // mode 1), shrinking to 0.4 scale and fading out over 400 ms; the background fades
            // over 500 ms.
            int finalY = screenWidth - (int) ScreenUtil.dpToPx(52, BasicConfig.getInstance().getAppContext());
            MLog.info("PreloadComponent", "final Y:" + finalY);
            int finalX = showMode == 2 ? screenHeight - (int) ScreenUtil.dpToPx(100, BasicConfig.getInstance().getAppContext()) : 0;
            AnimatorSet as = new AnimatorSet();
            as.play(ObjectAnimator.ofFloat(downloadTextView, View.X, finalX))
                .with(ObjectAnimator.ofFloat(downloadTextView, View.Y, finalY))
                .with(ObjectAnimator.ofFloat(downloadTextView, View.SCALE_X, 0.4f))
                .with(ObjectAnimator.ofFloat(downloadTextView, View.SCALE_Y, 0.4f))
                .with(ObjectAnimator.ofFloat(downloadTextView, View.ALPHA, 0f));
            as.setDuration(400);
            as.setInterpolator(new DecelerateInterpolator());
            as.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end the overlay is removed always in mode 1, and in mode 2 only when
                    // not downloading; cancel takes the same path, so a cancelled animation is
                    // handled the same way.
                    boolean autoDownloadAndEdit = showMode == 1;
                    if ((autoDownloadAndEdit || !downloading) && loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    boolean autoDownloadAndEdit = showMode == 1;
                    if ((autoDownloadAndEdit || !downloading) && loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
            as.start();
            backgroundView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(null);
        }
    }

    public final void downloadMusic(RecordGameParam gameParam) {
        // Without a network connection it returns silently, showing no overlay and posting no
        // events.
        if (!NetworkUtils2.isNetworkAvailable()) {
            MLog.error("PreloadComponent", " startMusicDownload isNetworkAvailable false");
            return;
        }

        // Mode 2 makes a background click show a wait tip while downloading.
        showLoading(2);
        Sly.Companion.postMessage(new OnMusicDownloadStartEvent(null));
        musicLoader.fetchMusicAndDownload(gameParam)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(it -> {onMusicDownloadResult(it);}
                , throwable -> { onMusicDownloadError(throwable);});
    }

    public final void fadeInViews() {
        // The background starts transparent and fades in over 500 ms, while the text fades in over
        // 100 ms.
        backgroundView.setAlpha(0f);
        backgroundView.animate()
            .alpha(1f)
            .setDuration(500)
            .setListener(null);

        ViewPropertyAnimator anim = downloadTextView.animate()
            .alpha(1f)
            .setDuration(100)
            .setListener(null);

        // If hide was called during the fade, ending the animator jumps it to its final state,
        // which fires the onAnimationEnd below.
        anim.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (endAnimRequested) {
                    endAnimRequested = false;
                    MLog.info("PreloadComponent", "animation.end()");
                    valueAnimator.end();
                }
            }
        });

        anim.setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Replays the deferred hide once the fade has finished.
                if (hideRequested) {
                    MLog.info("PreloadComponent", "onAnimationEnd shouldHide");
                    hide();
                }
            }
        });

    }

    public final void startProgressSimulation() {

        // Runs on an io thread, with loadProgress climbing from 1 to 99. It emits only the
        // multiples of 5 (5 to 95), each after a 110 ms sleep, and sleeps 20 ms on the other
        // values. A full run takes about 19 × 110 + 80 × 20 = 3690 ms. When a bus handler raises
        // loadProgress to 94, the loop carries on from about there, so only a few steps remain
        // before onComplete.
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                loadProgress = 1;
                while (loadProgress < 100) {
                    if (loadProgress % 5 == 0) {
                        try {
                            Thread.sleep(110);
                        } catch (InterruptedException ex) {
                            if (!e.isDisposed()) {
                                e.onError(ex);
                            }
                        }
                        e.onNext(loadProgress);
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ex) {
                            if (!e.isDisposed()) {
                                e.onError(ex);
                            }
                        }
                    }
                    loadProgress++;
                }
                // 完成
                e.onComplete();
            }
        });

        // Both terminal paths clear the downloading flag, remove the overlay if it never showed,
        // and call hide; an error also shows a toast.
        DisposableObserver<Integer> observer = new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                Log.d("BackgroundActivity", "onNext=" + integer);
                setProgress(integer);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("BackgroundActivity", "onError=" + e);
                finishDownloadUi();
                if (!showing && loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                hide();
                ToastUtil.showToastWithDuration("effect loading fail", Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete() {
                Log.d("BackgroundActivity", "onComplete");
                finishDownloadUi();
                if (!showing && loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                hide();
            }
        };

        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    @MessageBinding
    public void onDownloadErr(OnExpressionDownloadErrorEvent event) {

        Log.e("PreloadComponent", "onDownloadErr=====event loading error==============");
        // An error counts as resolving the load only when exactly one material is outstanding;
        // with more pending, the simulation keeps its normal pace.
        if (pendingMaterialIds.size() == 1) {
            pendingMaterialIds.clear();

            if (loadProgress < 94) {
                loadProgress = 94;
            }
        }
    }

    @MessageBinding
    public void onExpressionUnderCarriage(OnExpressionUnderCarriEvent event) {
        Logger.i("PreloadComponent", " sticker staonExpressionUnderCarriage");
        // Unlike an error, a removal clears every pending id, then posts the event that shows the
        // game list.
        pendingMaterialIds.clear();
        if (loadProgress < 94) {
            loadProgress = 94;
        }
        ToastUtil.showToastThrottled(R.string.effect_removed, Toast.LENGTH_SHORT);
        Sly.Companion.postMessage(new OnShowGameListEvent());
    }

    @MessageBinding
    public void onFinishDown(OnDownloadCompleteEvent event) {
        Log.e("PreloadComponent", "onFinishDown=====" + (event.item != null ? event.item.id : null) + " " + event.isRecording);
        GameItem item = event.item;
        if (item != null) {
            // Progress jumps only once the last awaited id completes; events with a null item are
            // ignored.
            pendingMaterialIds.remove(item.id);
            if (pendingMaterialIds.size() == 0) {
                if (loadProgress < 94) {
                    loadProgress = 94;
                }
            }
        }
    }

    public void attach(ExpressionRecordPresenter presenter) {
        this.presenter = presenter;
        this.expressionLoader = new GameRecordEntry(presenter, this);
        this.musicLoader = new MusicRecordLoader();
        Sly.Companion.subscribe(this);
    }

    public void detach() {
        if(this.expressionLoader != null) {
            this.expressionLoader.release();
        }
        Sly.Companion.unSubscribe(this);
    }

    public void showForRecord(RecordGameParam gameParam, GameRecordEntry.GameRecordView gameView) {
        expressionLoader.setView(gameView);
        // A non-null id array takes precedence over the single materialId; an empty array still
        // shows the overlay and starts the simulation, with no pending ids.
        if(gameParam.materialId > 0 || gameParam.mArrayMaterialIds != null) {

            pendingMaterialIds.clear();
            if (gameParam.mArrayMaterialIds != null &&
                    gameParam.mArrayMaterialIds.length > 0) {
                for (int id : gameParam.mArrayMaterialIds) {
                    pendingMaterialIds.put(id, false);
                }
            } else if (gameParam.materialId > 0) {
                pendingMaterialIds.put(gameParam.materialId, false);
            }

            // show loading when start to download
            showLoading(1);

            startProgressSimulation();
        }
        // Runs on every call, whether or not the overlay was shown.
        expressionLoader.applyMaterialIds(gameParam);
    }

    // begin to hide,call back is onAnimationEnd after show completely
    public void hide() {
        // During the fade-in the hide is deferred: the update listener ends the fade and its end
        // listener calls hide again.
        if (animating) {
            endAnimRequested = true;
            hideRequested = true;
            MLog.info("PreloadComponent", "hide isShowAnim:" + animating);
            return;
        }

        hideRequested = false;
        MLog.info("PreloadComponent", "hide");
        // The hide events are posted even when nothing is showing; only the exit animation depends
        // on showing.
        Sly.Companion.postMessage(new OnHideLoadingEvent());
        Sly.Companion.postMessage(new OnPreLoadHideEvent());

        if (!showing) {
            MLog.info("PreloadComponent", "hide not show return!");
            return;
        }
        hideWithAnimation();
        if (null != progressBar) {
            progressBar.removeCallbacks(progressUpdater);
        }
        showing = false;
    }
}
