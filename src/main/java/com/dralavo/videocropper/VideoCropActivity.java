/*
 * Lets the user pick a time range over a looping preview of an input video, and also a crop box
 * when a crop type is set. It then hands the job to MyVideoCropper and returns a CropResult
 * through setResult. The configuration arrives as a Serializable extra that initData reads.
 * Metadata loads asynchronously on the first resume, and onMetaLoaded then derives the range,
 * sizes the preview and clip box, and starts playback. Looping uses a delayed handler message that
 * seeks back to startMs, and crop callbacks are moved to the UI thread, where the cropping flag
 * blocks a second crop.
 */
package com.dralavo.videocropper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dralavo.videocropper.media.FrameExtractor;
import com.dralavo.videocropper.task.MetadataLoader;
import com.dralavo.videocropper.task.VideoInfo2;
import com.dralavo.videocropper.view.ClipView;
import com.dralavo.videocropper.view.HorizontalListView;
import com.dralavo.videocropper.view.VideoSliceSeekBar;
import com.yy.transvod.player.DataSource;
import com.yy.transvod.player.OnPlayerErrorListener;
import com.yy.transvod.player.OnPlayerPlayCompletionListener;
import com.yy.transvod.player.PlayerOptions;
import com.yy.transvod.player.VodPlayer;
import com.yy.transvod.player.log.TLog;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;

/**
 * 视频裁切页面
 */

public class VideoCropActivity extends VCBaseActivity implements View.OnClickListener, MyVideoCropper.CropListener, VideoSliceSeekBar.OnSliceChangeListener {

	private static final String TAG = "VideoCropActivity";

	/**
	 * Intent extra key shared by both startForResult overloads and initData.
	 */
	private static final String KEY_CONFIG = "CONFIG";


    /**
     * Created in setupPlayer only when inputPath is non-empty, and set to null after release in
     * onDestroy.
     */
    public VodPlayer player;
	public VideoSliceSeekBar seekBar;
	public View backView;
	public RelativeLayout contentLayout;
	public TextView trimButton;
	public TextView timeTextView;
	public ClipView clipView;
	public HorizontalListView thumbnailList;

	/**
	 * The only message code used; postProgressCheck removes any pending copy before posting, so at
	 * most one is queued.
	 */
	private static final int MSG_WHAT_PROGRESS_CHECK = 3;
	/**
	 * Filled in onMetaLoaded and zero until then, a case that startCrop rejects.
	 */
	public float videoWidth, videoHeight;           // the video width
	public int videoDurationMs;       // the video total duration (ms)

	/**
	 * Set by onMetaLoaded and onSliceChanged; every seek back to startMs posts the next check
	 * after endMs minus startMs.
	 */
	public int startMs, endMs;           // Current selected start, end range in milliseconds

	/**
	 * Non-null once metadata has loaded; onResume uses it to choose between loading metadata and
	 * resuming playback.
	 */
	public VideoThumbnailAdapter thumbnailAdapter;

	/**
	 * Exact selection length when fixProgress is set; onMetaLoaded caps it at the video duration.
	 */
	public long outputDurationMs;
	/**
	 * Bounds for a free range, swapped when reversed and clamped at zero in initData; the max is
	 * also capped at the video duration.
	 */
	public long minDurationMs;
	public long maxDurationMs;

	public String inputPath;
	public String outputPath;

	/**
	 * Zero or negative means the source bitrate from metadata is used.
	 */
	public int outputBitrate;
	@VideoCropMode
	public int cropType;
	public int outputWidth;
	public int outputHeight;

	/**
	 * False only when fixProgress is set without a positive outputDurationMs, which makes initData
	 * finish.
	 */
	public boolean durationValid;
	public boolean clipEnabled;
	/**
	 * Set when a job is dispatched and cleared in both crop callbacks; it guards startCrop against
	 * re-entry and stops onResume from resuming playback.
	 */
	public boolean cropping;
	/**
	 * Locks the selection to outputDurationMs instead of letting it vary between the min and max.
	 */
	public boolean fixProgress;

	public CropConfig cropConfig;
	public MyVideoCropper videoCropper;
	public LoadingFragment loadingFragment;
	public MetadataLoader metaTask;

	/**
	 * Opened on the input path in initData, shared with the thumbnail adapter and released in
	 * onDestroy.
	 */
	public FrameExtractor mediaInfo;

	public Handler handler;

	/**
	 * Returns null unless the result is RESULT_OK, data is present and the key_crop_result extra
	 * is a CropResult.
	 */
	@Nullable
	public static CropResult getCropResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			Serializable serializable = data.getSerializableExtra("key_crop_result");
			if (serializable instanceof CropResult) {
				return (CropResult) serializable;
			}
		}
		return null;
	}

	/**
	 * The config travels as a Serializable extra under KEY_CONFIG and is read back by initData.
	 */
	public static void startForResult(Activity activity, CropConfig config, int reqCode) {
		Intent intent = new Intent(activity, VideoCropActivity.class);
		intent.putExtra(KEY_CONFIG, config);
		activity.startActivityForResult(intent, reqCode);
	}

	/**
	 * Same as the Activity overload, but the intent is built from the fragment's context and the
	 * result goes to the fragment.
	 */
	public static void startForResult(Fragment fragment, CropConfig config, int reqCode) {
		Intent intent = new Intent(fragment.getContext(), VideoCropActivity.class);
		intent.putExtra(KEY_CONFIG, config);
		fragment.startActivityForResult(intent, reqCode);
	}

	/**
	 * Inflates the layout, binds the views and registers the seek bar listener; it returns true
	 * whatever the arguments.
	 */
	@Override
	public boolean checkArguments(@Nullable Bundle savedInstanceState) {

		setContentView(R.layout.vc_activity_video_crop);

		clipView = (ClipView) findViewById(R.id.clip_view);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_video_content);
		trimButton = (TextView) findViewById(R.id.trim_tv);
		timeTextView = (TextView) findViewById(R.id.slider_time);
		thumbnailList = (HorizontalListView) findViewById(R.id.video_tailor_image_list);
		seekBar = (VideoSliceSeekBar) findViewById(R.id.slice_seek_bar);
		seekBar.setSeekBarChangeListener(this);
		backView = findViewById(R.id.back_iv);
		clipView.setClipStrokeColor(0xFFFFFFFF);

		return true;

	}

	@Override
	public void setupViews(@Nullable Bundle savedInstanceState) {
		// The handler reaches the activity only through a SoftReference.
		handler = new MainHandler(new SoftReference<>(this));
		trimButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		// setupPlayer creates a player only if inputPath is already non-empty at this point.
		setupPlayer();
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {

		Intent intent = getIntent();
		CropConfig config = intent == null ? null : (CropConfig) intent.getSerializableExtra(KEY_CONFIG);
        // A missing config ends the page before any field is filled.
        if (config == null) {
            showToastRes(R.string.video_crop_ex_param_error);
            finish();
            return;
        }

		this.cropConfig = config;
		inputPath = config.getInputVideoPath();
		outputDurationMs = config.getOutputVideoDurationMs();
		minDurationMs = config.getMinOutputVideoDurationMs();
		maxDurationMs = config.getMaxOutputVideoDurationMs();
		outputWidth = config.getOutputVideoWidth();
		outputHeight = config.getOutputVideoHeight();
		cropType = config.getCropType();
		outputBitrate = config.getOutputBitrate();
		outputPath = config.getOutputVideoPath();
		fixProgress = config.isFixProgress();

		// A null path or a file that does not exist also ends the page with a toast.
		if (inputPath == null || !new File(inputPath).exists()) {
			showToastMessage(String.format(getString(R.string.video_crop_ex_video_no_find), inputPath));
			finish();
			return;
		}

		// Reversed bounds are swapped, e.g. min 6000 and max 3000 become 3000 and 6000; fixed mode
		// ignores both bounds.
		if (!fixProgress && minDurationMs > maxDurationMs) {
			long min = minDurationMs;
			minDurationMs = maxDurationMs;
			maxDurationMs = min;
		}

		if (!fixProgress && minDurationMs < 0) {
			minDurationMs = 0;
		}

		// Only fixed mode needs a positive outputDurationMs; free mode is always valid here.
		durationValid = !(fixProgress && outputDurationMs <= 0);
		clipEnabled = cropType != 0;

		if (!durationValid) {
			showToastRes(R.string.video_crop_ex_all_params_error);
			finish();
			return;
		}

		if (!clipEnabled) {
			clipView.setVisibility(View.GONE);
		}

		// Frame source for thumbnails, handed to VideoThumbnailAdapter in onMetaLoaded.
		mediaInfo = new FrameExtractor();
		mediaInfo.setDataSource(inputPath);
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of finishing straight away.
		showExitDialog();
	}

	public final void showExitDialog() {
		new AlertDialog.Builder(this)
            .setMessage(R.string.video_crop_exit_tips)
            .setPositiveButton(R.string.video_crop_confirm,
                (dialog, whichButton) -> VideoCropActivity.this.onExitConfirmed(dialog, whichButton))
            .setNegativeButton(R.string.video_crop_exit_cancel, null)
            .show();
	}

	/**
	 * Finishes without calling setResult.
	 */
	private void onExitConfirmed(DialogInterface dialog, int whichButton) {
		finish();
	}

	@Override
	public void onClick(View view) {
		if (trimButton == view) {
			if (clipEnabled || durationValid) {
				// The loop timer is cancelled first so a pending seek does not run while the crop
				// starts.
				cancelProgressCheck();
				startCrop();
			} else {
				// With neither clipping nor a valid duration there is nothing to crop, so the page
				// just closes.
				finish();
			}
		} else if (backView == view) {
			showExitDialog();
		}
	}

	/**
	 * Does nothing; onCropFinished still calls it with 100.
	 */
	@Override
	public void onProgress(float progress) {

	}

	@Override
	public void onExtraInfo(int code, String method) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the player is released so no queued message seeks a
		// released player; then the cropper and a pending metadata task are stopped and the frame
		// extractor is freed.
		cancelProgressCheck();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (videoCropper != null) {
		    videoCropper.cancel();
		    videoCropper.release();
		}

		if (null != metaTask && !metaTask.isCancelled()) {
			metaTask.cancel(true);
		}

		if (mediaInfo != null) {
			mediaInfo.release();
		}
	}

	@Override
	public void onEnd() {
		// Crop callbacks are posted to the UI thread because they touch views, dialogs and the
		// activity result.
		runOnUiThread(() -> onCropFinished());
	}

	@Override
	public void onError(int type, String msg) {
		runOnUiThread(() -> onCropFailed(type, msg));
	}

	/**
	 * On success, builds a CropResult from the source size, the output size and the selected
	 * length, returns it with RESULT_OK and finishes.
	 */
	private void onCropFinished() {
		// A missing output file ends the crop, hides the loading dialog and resumes playback.
		if (outputPath == null || !new File(outputPath).exists()) {
			cropping = false;
			showToastMessage(getString(R.string.video_crop_ex_crop_fail));
			hideLoading();
			resumePlayback();
			return;
		}
		cropping = false;
		onProgress(100);
		hideLoading();
		CropResult result = new CropResult();
		result.srcPath = inputPath;
		result.outputPath = outputPath;
		result.srcWidth = (int) videoWidth;
		result.srcWeight = (int) videoHeight;
		// Without clipping, the output keeps the source dimensions.
		Pair<Integer, Integer> outSize = clipEnabled ? getOutputSize() : new Pair<>((int) videoWidth, (int) videoHeight);
		result.outputWidth = outSize.first;
		result.outputWeight = outSize.second;
		// Length is the selected span, e.g. 7500 minus 2500 gives 5000 ms.
		result.durationMs = endMs - startMs;
		result.outputPath = outputPath;
		Intent data = new Intent();
		data.putExtra("key_crop_result", result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Shows the error type and message, then resumes playback so the user can adjust and try
	 * again.
	 */
	private void onCropFailed(int type, String msg) {
		cropping = false;
		showToastMessage(getString(R.string.video_crop_ex_crop_fail) + ":" + type + ", " + msg);
		hideLoading();
		resumePlayback();
	}

	public final void hideLoading() {
		if (loadingFragment != null && loadingFragment.isShowing()) {
			loadingFragment.hide();
		}
	}

	public final void resumePlayback() {
		if (player != null) {
			player.resume();
			// Reschedules the loop for the time left to endMs, e.g. endMs 8000 at position 5000
			// seeks back after 3000 ms.
			postProgressCheck(endMs - player.getCurrentPosition());
		}
	}

	public final void pausePlayback() {
		// Unlike pauseAndCancel, this cancels the timer even when there is no player.
		cancelProgressCheck();
		if (player != null) {
			player.pause();
		}
	}

	public final void pauseAndCancel() {
		if (player != null) {
			player.pause();
			cancelProgressCheck();
		}
	}

	public final void playVideo() {
        try {
			// Paths starting with a slash or backslash get a different DataSource type from other
			// inputs; a failure is logged and shown as a toast instead of propagating.
			if (inputPath.startsWith("/") || inputPath.startsWith("\\")) {
				player.setDataSource(new DataSource(inputPath, 2));
			} else {
				player.setDataSource(new DataSource(inputPath, 0));
			}
			player.start();
			postProgressCheck(endMs - startMs);
        } catch (Exception e) {
            app.log.Logger.error(TAG, "playVideo error", e);
            showToastRes(R.string.video_crop_ex_video_player_error);
        }
    }

    public final void startCrop() {
        // Checks run in order: a crop already running, info-only mode that returns the selection
        // without encoding, free space, known video and view sizes, then a writable output folder;
        // only after all pass is cropping set.
        if (cropping) {
            showToastRes(R.string.video_crop_ing_tips);
            return;
        }

        if (cropConfig.isJustGetCropInfo()) {
            returnCropResult();
            return;
        }

        // A value below 50 from getAvailableSpace stops the crop with a dialog.
        if (DensityUtils.getAvailableSpace(this) < 50) {
            showNoSpaceDialog();
            return;
        }

        // Zero sizes would divide by zero in the view-to-source scale used by getClipRectInSource
        // and getOutputSize.
        if (videoWidth == 0 || videoHeight == 0 || contentLayout.getWidth() == 0 || contentLayout.getHeight() == 0) {
            showToastRes(R.string.video_crop_param_error);
            return;
        }

        final File outputFile = new File(outputPath);
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        // mkdirs can fail without an exception, so writability is checked afterwards.
        if (!outputFile.getParentFile().canWrite()) {
            showToastRes(R.string.video_crop_ex_video_path_invalid);
            return;
        }
        cropping = true;


        // Created once and reused for later attempts after a failure.
        if (videoCropper == null) {
            videoCropper = new MyVideoCropper();
            videoCropper.setListener(this);
        }

        // The cropper receives times in seconds, e.g. startMs 2500 and endMs 7500 become start 2.5
        // and duration 5.0.
        app.log.Logger.info(TAG, "ffmpeg startTime: " + startMs + ", endTime:" + endMs);
        //按照切边发起裁剪
        if (clipEnabled) {
            // Clip rect and output size are in source pixels, derived from the on-screen clip box.
            Rect crop = getClipRectInSource();
            Pair<Integer, Integer> size = getOutputSize();
            int w = size.first;
            int h = size.second;
            if (!durationValid) {
                //不需要裁剪，只需要切边
                videoCropper.cropVideo(inputPath, crop, outputWidth, outputHeight, outputBitrate, outputPath);
            } else {
                //需要裁剪
                videoCropper.cutAndCrop(inputPath, startMs / 1000f, (endMs - startMs) / 1000f, crop, w, h, outputBitrate, outputPath);
            }
        } else {
            //按照裁剪时间段发起裁剪
            videoCropper.trimVideo(inputPath, startMs / 1000f, (endMs - startMs) / 1000f, outputBitrate, outputPath);
        }

        // showLoading also pauses playback and cancels the loop timer while encoding runs.
        showLoading();
    }

	public final void showLoading() {
		if (loadingFragment == null) {
			loadingFragment = new LoadingFragment();
		}
		loadingFragment.showWithTag(this, "crop video loading progress");
		pausePlayback();
	}

	/**
	 * Any message, whatever its code, seeks back to startMs and re-posts the timer unless the
	 * activity is gone or finishing.
	 */
	public static class MainHandler extends Handler {
		public SoftReference<VideoCropActivity> activityRef;

		public MainHandler(SoftReference<VideoCropActivity> activityRef) {
			this.activityRef = activityRef;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				VideoCropActivity videoCropActivity = activityRef.get();
				if (videoCropActivity != null && !videoCropActivity.isFinishing()) {
					videoCropActivity.seekToStartPosition();
				}
			}
		}
	}

	/**
	 * 按视频宽高比布局播放区域和切边框
	 */

	public final void layoutVideoView() {
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		RelativeLayout.LayoutParams clipParams = new RelativeLayout.LayoutParams(contentParams.width, contentParams.height);
		// The preview fills the parent's width for landscape or its height for portrait and scales
		// the other side by the video aspect, e.g. 1920x1080 in a 1080-wide parent gives 1080x607;
		// the clip view gets the same size.
		boolean isLandscape = videoWidth >= videoHeight;
		if (isLandscape) {
			clipParams.width = contentParams.width = ((ViewGroup) contentLayout.getParent()).getWidth();
			clipParams.height = contentParams.height = (int) (videoHeight * contentParams.width / videoWidth);
			clipParams.addRule(RelativeLayout.CENTER_VERTICAL);
			contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			clipParams.height = contentParams.height = ((ViewGroup) contentLayout.getParent()).getHeight();
			clipParams.width = contentParams.width = (int) (videoWidth * contentParams.height / videoHeight);
			clipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		contentLayout.setLayoutParams(contentParams);
		clipView.setLayoutParams(clipParams);

		if (!clipEnabled) {
			clipView.setVisibility(View.GONE);
		} else {
			switch (cropType) {
				case 1:
					// A missing output size falls back to the source size; odd values drop by one,
					// e.g. 721 becomes 720, before being scaled into view pixels.
					if (outputWidth <= 0 || outputHeight <= 0) {
						outputWidth = (int) videoWidth;
						outputHeight = (int) videoHeight;
					}
					outputWidth = outputWidth % 2 == 1 ? outputWidth - 1 : outputWidth;
					outputHeight = outputHeight % 2 == 1 ? outputHeight - 1 : outputHeight;
					float scaleSize = (float) clipParams.width / videoWidth;
					clipView.setClipSize((int) (outputWidth * scaleSize), (int) (outputHeight * scaleSize));
					clipView.setRatioMode(ClipView.MODE_FIX_SIZE);
					break;
				case 2:
				case 3:
					// The box keeps the output aspect and fills 90% of the view on the tighter
					// side, e.g. view 1080x607 with output 720x1280 gives factors 1.35 and about
					// 0.43, so height 546 and width 307.
					double h = clipParams.width * 0.9 * 1.0 / outputWidth;
					double v = clipParams.height * 0.9 * 1.0 / outputHeight;
					int clipWidth;
					int clipHeight;
					//clipView的宽高比与outputSize一致
					if (h == Math.min(h, v)) {
						clipWidth = (int) (clipParams.width * 0.9);
						clipHeight = (int) (clipWidth * 1.0 * outputHeight / outputWidth);
					} else {
						clipHeight = (int) (clipParams.height * 0.9);
						clipWidth = (int) (clipHeight * 1.0 * outputWidth / outputHeight);
					}
					clipView.setClipSize(clipWidth, clipHeight);
					clipView.setRatioMode(ClipView.MODE_FIX_RATIO);
					break;
				default:
					// Free mode starts at 90% of the view in both directions.
					clipView.setClipSize((int) (clipParams.width * 0.9), (int) (clipParams.height * 0.9));
					clipView.setRatioMode(ClipView.MODE_FREE);
					break;
			}
		}

	}

	/**
	 * 返回裁剪出来的结果
	 */

	public final void returnCropResult() {
		// Info-only result with no file written: it carries the start, length, clip rectangle in
		// source pixels and output size.
		CropResult result = new CropResult();
		result.srcPath = inputPath;
		result.outputPath = outputPath;
		result.startMs = startMs;
		result.durationMs = endMs - startMs;
		Rect crop = getClipRectInSource();
		result.clipLeft = crop.left;
		result.clipTop = crop.top;
		result.clipRight = crop.right;
		result.clipBottom = crop.bottom;
		Pair<Integer, Integer> size = getOutputSize();
		result.srcWidth = (int) videoWidth;
		result.srcWeight = (int) videoHeight;
		result.outputWidth = size.first;
		result.outputWeight = size.second;
		Intent data = new Intent();
		data.putExtra("key_crop_result", result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * 循环进行播放
	 */

	public final void postProgressCheck(long duration) {
		// Removing first keeps a single pending message, so repeated calls just restart the
		// countdown.
		handler.removeMessages(MSG_WHAT_PROGRESS_CHECK);
		handler.sendEmptyMessageDelayed(MSG_WHAT_PROGRESS_CHECK, duration);
	}

	public final void cancelProgressCheck() {
		handler.removeMessages(MSG_WHAT_PROGRESS_CHECK);
	}

	public final void showSelectedDuration(int duration) {
		// Clamps to the video length, floors to whole seconds, then shows minutes and seconds,
		// e.g. 75500 gives 1 minute 15 seconds, 120000 gives 2 minutes only, and 0 shows 0
		// seconds.
		if (duration > videoDurationMs) {
			duration = videoDurationMs;
		}
		duration /= 1000;
		String text = getString(R.string.video_crop_ex_had_select);
		// h counts minutes here.
		int h = duration / 60;
		if (h > 0) {
			text += h + getString(R.string.video_crop_ex_min);
		}
		int s = duration % 60;
		if (s > 0 || h == 0 && s == 0) {
			text += s + getString(R.string.video_crop_ex_second);
		}
		timeTextView.setText(text);
	}

	// 播放结束后，seek的状态设置
	public final void seekToStartPosition() {
		// Called by MainHandler when the range end is reached.
		if (player != null) {
            app.log.Logger.debug(TAG, "shouldSeekToStartPosition.mStartPositionMs" + startMs);
            player.seekTo(startMs);
			postProgressCheck(endMs - startMs);
		}
	}

	public final void setupPlayer() {

        if (!TextUtils.isEmpty(inputPath)) {
            PlayerOptions options = new PlayerOptions();
            player = new VodPlayer(this.getApplicationContext(), options);
            // The loop count is set high, and each finished loop also seeks back to startMs; the
            // player's TextureView is added to contentLayout with the layout's current params.
            player.setNumberOfLoops(10000);
            TextureView curVideoView = (TextureView) player.getPlayerView();
            curVideoView.setLayoutParams(contentLayout.getLayoutParams());
			contentLayout.addView(curVideoView);
			player.setOnPlayerPlayCompletionListener(playerCompletionListener);
			player.setOnPlayerErrorListener(playerErrorListener);
		}
	}

	public OnPlayerErrorListener playerErrorListener = new OnPlayerErrorListener() {
		@Override
		public void onPlayerError(VodPlayer player, final String url, final int what, final int extra) {
		    // Errors are only logged; playback is not retried.
		    TLog.info("VideoCropActivity", "player error, stop the play session");
			app.log.Logger.debug(TAG, "onError:url " + url + ",what " + what + ",extra" + extra);
        }
    };

	public OnPlayerPlayCompletionListener playerCompletionListener = new OnPlayerPlayCompletionListener() {
		@Override
		public void onPlayerPlayCompletion(VodPlayer player) {
            TLog.info("VideoCropActivity", "wws play completion");
		}

		@Override
		public void onPlayerPlayCompletionOneLoop(VodPlayer player) {
            // A second path back to the range start besides MainHandler: each finished loop seeks
            // to startMs and restarts the timer.
            TLog.info("VideoCropActivity", "wws play completionOneLoop");
            VideoCropActivity.this.player.seekTo(startMs);
            postProgressCheck(endMs - startMs);
		}
	};

	//视频缩略图滑动
	@Override
	public void onSliceChanged(float start, float end, int status) {
		// The seek bar reports fractions, e.g. 0.25 and 0.5 of a 20000 ms video give 5000 and
		// 10000.
		startMs = (int) (start * videoDurationMs);
		endMs = (int) (end * videoDurationMs);
        Log.e(TAG, "onSeekBarValueChanged start=" + startMs + ",end=" + endMs + ",total=" + (endMs -startMs));

        // Fixed mode trims the end so the span never exceeds outputDurationMs.
        if (fixProgress) {
			if (endMs - startMs > outputDurationMs) {
				endMs = (int) (startMs + outputDurationMs);
			}
		}
		showSelectedDuration(Math.round(endMs - startMs));
	}

	//拖动进度
    @Override
    public void onStatusChanged(VideoSliceSeekBar.DraggingStatus status) {
        // The preview jumps to the new start only once dragging stops.
        if (status == VideoSliceSeekBar.DraggingStatus.NONE) {
            player.seekTo(startMs);
            postProgressCheck(endMs - startMs);
        }
    }

    /**
     * 沿用原始视频宽高裁剪
     *
     * @return 根据视频截取的宽高
     */
    public final Rect getClipRectInSource() {
        Rect srcClipRect = clipView.getClipRect();
        // One scale serves both axes because layoutVideoView keeps the preview at the video's
        // aspect, e.g. a 1920-wide video in a 1080 px view scales by about 1.78, so left 100 maps
        // to 177.
        float scale = videoWidth / contentLayout.getWidth();
        int left = (int) (srcClipRect.left * scale);
        int top = (int) (srcClipRect.top * scale);
        int width = (int) (srcClipRect.width() * scale);
        int height = (int) (srcClipRect.height() * scale);
        return new Rect(left, top, width + left, height + top);
    }

    /**
     * 获取输出库的宽高
     */
    public final Pair<Integer, Integer> getOutputSize() {
        Rect srcClipRec = clipView.getClipRect();
        float scale = videoWidth / contentLayout.getWidth();
        int w = (int) (srcClipRec.width() * scale);
        int h = (int) (srcClipRec.height() * scale);

        // Modes 1 and 3 keep the configured size; the others take the clip box in source pixels
        // rounded down to even, e.g. 545 becomes 544.
        if (cropType == 1 || cropType == 3) {
            w = outputWidth;
            h = outputHeight;
        } else {
            if (w % 2 == 1) {
                w -= 1;
            }
            if (h % 2 == 1) {
                h -= 1;
            }
        }
        return new Pair<>(w, h);
    }

	public final void startMetaTask(String inputPath) {
		// On failure the page finishes; on success onMetaLoaded runs unless the activity is
		// already going away.
		metaTask = new MetadataLoader(new MetadataLoader.Listener() {
			@Override
			public void onError(Exception exception) {
				app.log.Logger.error(TAG, "onPostError", exception);
				metaTask = null;
				finish();
			}
			@Override
			public void onSuccess(VideoInfo2 meta) {
				app.log.Logger.info(TAG, "onPostResult metadata=%s", meta.toString());
				metaTask = null;
				if (isDestroyed() || isFinishing()) {
					return;
				}
				onMetaLoaded(meta);
			}
		});
		metaTask.execute(inputPath);
	}

	public void onMetaLoaded(VideoInfo2 result) {

	    app.log.Logger.info(TAG, "onGetVideoMetaSuccess videoMeta=" + result.toString());

		videoWidth = result.getDisplayHeight();
		videoHeight = result.getDisplayWidth();

		if (durationValid) {
			boolean tooShort = false;
			if (fixProgress) {
				// Limits are capped to the video length, and a minimum longer than the video ends
				// the page with a toast.
				if (outputDurationMs > result.durationMs) {
					outputDurationMs = result.durationMs;
				}
			} else {
				if (maxDurationMs > result.durationMs) {
					maxDurationMs = result.durationMs;
				}
				if (minDurationMs > result.durationMs) {
					tooShort = true;
				}
			}

			if (tooShort) {
				Toast.makeText(this, R.string.video_crop_too_short, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			videoDurationMs = (int) result.durationMs;
			if (fixProgress) {
			    // fix time progress
				startMs = (int) cropConfig.getOutputStartTimeMs();
				endMs = (int) outputDurationMs + startMs;
				seekBar.setProgressMinDiff((float) outputDurationMs / videoDurationMs);
				seekBar.setFixProgress(true);
				showSelectedDuration((int) outputDurationMs);

			} else {
				// can change progress
				if (cropConfig.getOutputStartTimeMs() + minDurationMs > videoDurationMs) {
					startMs = (int) Math.max(0, videoDurationMs - minDurationMs);
					endMs = (int) (startMs + minDurationMs);
				} else if (cropConfig.getOutputStartTimeMs() + maxDurationMs > videoDurationMs) {
					startMs = (int) cropConfig.getOutputStartTimeMs();
					endMs = videoDurationMs;
				} else {
					startMs = (int) cropConfig.getOutputStartTimeMs();
					endMs = (int) (startMs + maxDurationMs);
				}

				seekBar.setProgressMinDiff(minDurationMs * 1f / videoDurationMs);
				seekBar.setProgressMaxDiff(maxDurationMs * 1f / videoDurationMs);
				seekBar.setProgress(startMs * 1f / videoDurationMs, endMs * 1f / videoDurationMs);
				seekBar.setFixProgress(false);
                showSelectedDuration(endMs - startMs);
			}
			// A non-zero start is pushed to the seek bar again, which also covers fixed mode,
			// where progress was not set above.
			if (startMs != 0) {
				seekBar.setProgress(startMs * 1f / result.durationMs, endMs * 1f / result.durationMs);
			}
		} else {
			// Without a valid duration the range is never set and the seek bar is hidden.
			seekBar.setVisibility(View.INVISIBLE);
		}
		if (outputBitrate <= 0) {
			// Falls back to the source bitrate when none was configured.
			outputBitrate = (int) result.bitrate;
		}

		// Creating the adapter marks metadata as loaded for onResume.
		thumbnailAdapter = new VideoThumbnailAdapter(this, (int) result.durationMs, mediaInfo);
		thumbnailList.setAdapter(thumbnailAdapter);

		// Layout and playback are skipped if the activity started finishing meanwhile.
		if (!isDestroyed() && !isFinishing()) {
			layoutVideoView();
			playVideo();
		}
	}

	public final void showNoSpaceDialog() {
		new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.video_crop_not_enough_space_tips))
            .setPositiveButton(R.string.video_crop_permission_ok, null).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing also cancels the timer so no seek runs in the background.
		pauseAndCancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Metadata loads once; later resumes continue playback unless a crop is running.
		if (thumbnailAdapter == null) {
			// A load already in flight is not started twice.
			if (metaTask == null) {
				startMetaTask(inputPath);
			}
		} else if (!cropping) {
			resumePlayback();
		}
	}

	/**
	 * Marks cropType; it declares no allowed values and is kept only in source.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface VideoCropMode {
	}

}
