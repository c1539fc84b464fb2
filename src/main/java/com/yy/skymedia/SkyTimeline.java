/*
 * Wraps a native timeline handle and serves as the entry point for editing tracks and effects,
 * playback queries, JSON save and load, and video export. The constructor starts a dedicated
 * maximum-priority GL thread, builds a Handler on its looper and creates the native timeline on
 * that thread with the thread's EGL context. Editing and query methods call the native side
 * directly on the caller's thread with the inherited mNativeAddress handle. Export, resume and
 * teardown are posted to the GL thread. mTaskLock guards the single current export task. Listeners
 * are held weakly and are called by notifyNeedsDisplay.
 */
package com.yy.skymedia;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.skymedia.glcore.core.EglCore;
import com.yy.skymedia.task.SkyExportTask;
import com.yy.skymedia.utils.HandlerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkyTimeline extends SkyObject {
	private final static String TAG = SkyTimeline.class.getSimpleName();
	/**
	 * Passed to native creation and returned unchanged by getCacheDirectory.
	 */
	private String mCacheDirectory;
	/**
	 * Posts work to the GL thread's looper; set in the constructor and nulled by the last runnable
	 * that destory posts.
	 */
	private Handler mHandler = null;
	private SkyPlayerGLThread mGlThread;
	private AtomicBoolean mIsReady = new AtomicBoolean(false);
	// 播放器回调监听接口
	private ArrayList<WeakReference<OnTimelineEventListener>> playerDelegate = new ArrayList<>();
	/**
	 * At most one export task exists at a time; it is set and cleared under mTaskLock, on the GL
	 * thread or in destory's release runnable.
	 */
	private SkyExportTask mCurrentExportTask = null;
	/**
	 * Guards mCurrentExportTask, because tryPauseExportTask runs on the caller's thread while
	 * export and resume run on the GL thread.
	 */
	private final Object mTaskLock = new Object();

	/**
	 * Listeners registered with addListener are called from notifyNeedsDisplay.
	 */
	public interface OnTimelineEventListener {
		void timelineNeedsDisplay();
	}

	static {
		// Loads the native library before any native method of this class can be called.
		NativeLibraryLoader.load();
	}

	/**
	 * Blocks until the native timeline exists, so mNativeAddress is set by the time the
	 * constructor returns.
	 */
	public SkyTimeline(@NonNull String cacheDirectory, @NonNull SkyAudioParams audioParams, @NonNull SkyVideoParams videoParams) {
		mCacheDirectory = cacheDirectory;
		mGlThread = new SkyPlayerGLThread("PlayerThread");
		Log.e(TAG, "glThread priority up to Thread.MAX_PRIORITY)");
		mGlThread.setPriority(Thread.MAX_PRIORITY);
		mGlThread.start();
		// The looper is read only after the thread has been started and init has returned.
		mGlThread.init();

		mHandler = new Handler(mGlThread.getLooper());
		HandlerUtils.postRunnableAndWaitFinish(mHandler, new Runnable() {
			@Override
			public void run() {
				// The EGL context is taken and configured on the GL thread itself, and the same
				// object is handed to native creation.
				EglCore eglCore = mGlThread.getGlContext();
				eglCore.makeNoSurface();
				// Every native call below passes this handle as its first argument.
				mNativeAddress = native_createTimeLine(cacheDirectory, audioParams, videoParams, eglCore);
			}
		});
	}

	public SkyTimeline(@NonNull String cacheDirectory) {
		this(cacheDirectory, new SkyAudioParams(), new SkyVideoParams());
	}

	/**
	 * Returns without blocking: release and shutdown run later, in order, as two runnables on the
	 * GL thread. Once they have run, the handler and thread fields are null and a later call
	 * returns at the first check.
	 */
	public void destory() {
		if (mHandler == null || mGlThread == null) {
			return;
		}

		// 先清除尚未执行的任务，再释放资源
		mHandler.removeCallbacksAndMessages(null);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the GL thread, so an export task still in progress is stopped before the
				// native timeline it was built from is destroyed.
				mGlThread.getGlContext().makeNoSurface();
				synchronized (mTaskLock) {
					if (mCurrentExportTask != null) {
						mCurrentExportTask.destory();
						mCurrentExportTask = null;
					}
				}
				native_destory(mNativeAddress);
				// A zero handle marks the native timeline as released.
				mNativeAddress = 0;
			}
		});

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// quitSafely is available from API 18; it lets messages that are already due
				// finish, while quit drops every pending message.
				if (Build.VERSION.SDK_INT >= 18) {
					mGlThread.getLooper().quitSafely();
				} else {
					mGlThread.getLooper().quit();
				}
				mGlThread = null;
				mHandler = null;
			}
		});
	}

	/**
	 * Returns null once teardown has finished.
	 */
	public SkyPlayerGLThread getGlThread() {
		return mGlThread;
	}

	// 播放器回调监听接口
	public void addListener(@NonNull OnTimelineEventListener listener) {
		// Stored as a weak reference, so registering a listener does not keep it alive; adding the
		// same listener twice adds two entries and it is notified twice.
		playerDelegate.add(new WeakReference<>(listener));
	}

	/**
	 * Compares by identity and removes only the first matching entry; entries whose referent was
	 * collected stay in the list.
	 */
	public void removeListener(@NonNull OnTimelineEventListener listener) {
		for (int i = 0; i < playerDelegate.size(); i++) {
			if (playerDelegate.get(i).get() == listener) {
				playerDelegate.remove(i);
				break;
			}
		}
	}

	public void glMakeCurrent() {
		// Operates on the GL thread's window surface from whichever thread calls it.
		mGlThread.getWindowSurface().makeCurrent();
	}
	public void glSwapBuffers() {
		mGlThread.getWindowSurface().swapBuffers();
	}

	public void seekTo(double timeSeconds) {
		// Forwarded straight to the native timeline on the caller's thread; no bounds are checked
		// here.
		native_seekTo(mNativeAddress, timeSeconds);
	}

	public double getCurrentTime() {
		return native_getCurrentTime(mNativeAddress);
	}

	public double getDuration() {
		return native_getDuration(mNativeAddress);
	}

	public double getVideoDuration() {
		return native_getVideoDuration(mNativeAddress);
	}

	public double getAudioDuration() {
		return native_getAudioDuration(mNativeAddress);
	}

	@NonNull
	public SkyVideoParams getVideoParams() {
		// A null native result is replaced by default-constructed params, keeping the NonNull
		// contract.
		SkyVideoParams videoParams = native_getVideoParams(mNativeAddress);
		if (videoParams != null) {
			return videoParams;
		} else {
			return new SkyVideoParams();
		}
	}

	@NonNull
	public SkyAudioParams getAudioParams() {
		SkyAudioParams audioParams = native_getAudioParams(mNativeAddress);
		if (audioParams != null) {
			return audioParams;
		} else {
			return new SkyAudioParams();
		}
	}

	@NonNull
	public String getCacheDirectory() {
		return mCacheDirectory;
	}

	@NonNull
	public SkyAudioTrack appendAudioTrack() {
		// The native result is cast to the audio subtype; a null result is replaced by a new
		// SkyAudioTrack to keep the NonNull contract.
		SkyAudioTrack track = (SkyAudioTrack) native_appendAudioTrack(mNativeAddress);
		if (track != null) {
			return track;
		} else {
			return new SkyAudioTrack();
		}
	}

	@NonNull
	public SkyVideoTrack appendVideoTrack() {
		SkyVideoTrack track = (SkyVideoTrack) native_appendVideoTrack(mNativeAddress);
		if (track != null) {
			return track;
		} else {
			return new SkyVideoTrack();
		}
	}

	@NonNull
	public SkyTrack[] getTracks() {
		// A null native result becomes an empty array, so callers can iterate without a null
		// check.
		SkyTrack[] tracks = native_getTracks(mNativeAddress);
		if (tracks != null) {
			return tracks;
		} else {
			return new SkyTrack[0];
		}
	}

	public int numberOfTracks() {
		return native_numberOfTracks(mNativeAddress);
	}

	@Nullable
	public SkyTrack getTrackAt(int index) {
		return native_getTrackAt(mNativeAddress, index);
	}

	@Nullable
	public SkyTrack findTrackByName(@NonNull String name) {
		return native_findTrackByName(mNativeAddress, name);
	}

	public void removeTrack(@NonNull SkyTrack track) {
		// The track is identified to the native side by its own handle.
		native_removeTrack(mNativeAddress, track.getNativeAddress());
	}

	public boolean moveTrack(@NonNull SkyTrack track, int index) {
		// index is passed unchanged; the boolean result comes from the native side.
		return native_moveTrack(mNativeAddress, track.getNativeAddress(), index);
	}

	public void setVideoParams(@NonNull SkyVideoParams videoParams) {
		native_setVideoParams(mNativeAddress, videoParams);
	}

	@Nullable
	public SkyEffect addEffect(@NonNull SkyEffectDescriptor descriptor) {
		return native_addEffect(mNativeAddress, descriptor);
	}

	@NonNull
	public SkyEffect[] getEffects() {
		SkyEffect[] effects = native_getEffects(mNativeAddress);
		if (effects != null) {
			return effects;
		} else {
			return new SkyEffect[0];
		}
	}

	public int numberOfEffects() {
		return native_numberOfEffects(mNativeAddress);
	}

	@Nullable
	public SkyEffect findEffectByName(@NonNull String name) {
		return native_findEffectByName(mNativeAddress, name);
	}

	@Nullable
	public SkyTransition findTransitionByName(@NonNull String name) {
		return native_findTransitionByName(mNativeAddress, name);
	}

	@Nullable
	public SkyClip findClipByName(@NonNull String name) {
		return native_findClipByName(mNativeAddress, name);
	}

	@Nullable
	public SkyObject findObjectByName(@NonNull String name) {
		return native_findObjectByName(mNativeAddress, name);
	}

	@Nullable
	public SkyWavInput indexAudio(@NonNull SkyResource input) {
		return native_indexAudio(mNativeAddress, input);
	}

	@Nullable
	public SkyVideoDecoder openVideoDecoder(@NonNull SkyResource input) {
		return native_openVideoDecoder(mNativeAddress, input);
	}
	public void tryPauseExportTask() {
		// Pauses on the caller's thread while holding the lock, unlike resume, which is posted to
		// the GL thread.
		synchronized (mTaskLock) {
			SkyExportTask task = getCurrentExportTask();
			if (task != null) {
				task.pause();
			}
		}
	}

	public void tryResumeExportTask() {
		resumeCurrentExportTask();
	}
	public void exportVideoAsync(@NonNull final String filepath, @NonNull final SkyEncodingParams params, @NonNull final SkyEncodingCallback callback) {
		// Runs on the GL thread. If an export task already exists, the request is dropped and the
		// callback is never invoked.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SkyExportTask task;
				synchronized (mTaskLock) {
					// 如果当前有导出任务，直接返回
					if (mCurrentExportTask != null) {
						return;
					}

					task = new SkyExportTask(mNativeAddress);
					mCurrentExportTask = task;
				}

				// Runs outside the lock, so tryPauseExportTask can take the lock and pause the
				// task while start is still running.
				task.start(filepath, params, callback);
				final int state = task.getState();
				// Only a finished task (success or error) is destroyed and cleared; a task left in
				// any other state stays in mCurrentExportTask so resumeCurrentExportTask can
				// continue it.
				if (state == SkyExportTask.TaskState_Success || state == SkyExportTask.TaskState_Error) {
					synchronized (mTaskLock) {
						task.destory();
						mCurrentExportTask = null;
					}
				}
			}
		});
	}
	public SkyExportTask getCurrentExportTask() {
		// Reads the field without locking; callers in this class wrap it in mTaskLock.
		return mCurrentExportTask;
	}
	public void resumeCurrentExportTask() {
		// Posted so that the resume runs on the GL thread, the same thread that started the task.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SkyExportTask task;
				synchronized (mTaskLock) {
					task = getCurrentExportTask();
				}
				if (task == null) {
					return;
				}

				// As in exportVideoAsync, the task is cleaned up afterwards only if resume leaves
				// it in the success or error state.
				task.resume();
				final int state = task.getState();
				if (state == SkyExportTask.TaskState_Success || state == SkyExportTask.TaskState_Error) {
					synchronized (mTaskLock) {
						task.destory();
						mCurrentExportTask = null;
					}
				}
			}
		});
	}

	public boolean loadFromJson(@NonNull String filepath) {
		// With no tokens, an empty array is sent to the native loader.
		return loadFromJson(filepath, new String[0]);
	}

	public boolean loadFromJson(@NonNull String filepath, @NonNull String token) {
		return loadFromJson(filepath, new String[]{token});
	}

	public boolean loadFromJson(@NonNull String filepath, @NonNull String[] tokens) {
		return native_loadFromJson(mNativeAddress, filepath, tokens);
	}

	@NonNull
	public String saveToJson() {
		return saveToJson(new String[0]);
	}

	@NonNull
	public String saveToJson(@NonNull String token) {
		return saveToJson(new String[]{token});
	}

	@NonNull
	public String saveToJson(@NonNull String[] tokens) {
		// A null native result becomes an empty string.
		String t = native_saveToJson(mNativeAddress, tokens);
		if (t != null) {
			return t;
		} else {
			return new String();
		}
	}

	// 绘制刷新。
	public void notifyNeedsDisplay() {
		// The reference is read once, so a listener cleared meanwhile is simply skipped.
		for (WeakReference<OnTimelineEventListener> event : playerDelegate) {
			OnTimelineEventListener listener = event.get();
			if (listener != null) {
				// Listeners are called synchronously on the thread that calls notifyNeedsDisplay.
				listener.timelineNeedsDisplay();
			}
		}
	}

	// region native functions declare
	private native long native_createTimeLine(String cacheDirectory, SkyAudioParams audioParams, SkyVideoParams videoParams, Object ctx);
	/**
	 * Each native function takes the timeline handle as its first argument.
	 */
	private native void native_destory(long timeline);
	private native void native_seekTo(long timeline, double time);
	private native double native_getCurrentTime(long timeline);
	private native double native_getDuration(long timeline);
	private native double native_getVideoDuration(long timeline);
	private native double native_getAudioDuration(long timeline);
	private native SkyVideoParams native_getVideoParams(long timeline);
	private native SkyAudioParams native_getAudioParams(long timeline);
	private native void native_setVideoParams(long timeline, SkyVideoParams params);

	private native SkyTrack native_appendAudioTrack(long timeline);
	private native SkyTrack native_appendVideoTrack(long timeline);

	private native SkyTrack[] native_getTracks(long timeline);
	private native int native_numberOfTracks(long timeline);
	private native SkyTrack native_getTrackAt(long timeline, int index);
	private native SkyTrack native_findTrackByName(long timeline, String name);
	private native void native_removeTrack(long timeline, long track);
	private native boolean native_moveTrack(long timeline, long track, int location);

	private native SkyClip native_findClipByName(long timeline, String name);
	private native SkyObject native_findObjectByName(long timeline, String name);

	private native SkyEffect native_addEffect(long timeline, SkyEffectDescriptor desc);
	private native SkyEffect[] native_getEffects(long timeline);
	private native int native_numberOfEffects(long timeline);
	private native SkyEffect native_findEffectByName(long timeline, String name);
	private native SkyTransition native_findTransitionByName(long timeline, String name);


	private native SkyWavInput native_indexAudio(long timeline, SkyResource input);
	private native SkyVideoDecoder native_openVideoDecoder(long timeline, SkyResource input);

	private native boolean native_loadFromJson(long timeline, String filepath, String[] tokens);
	private native String native_saveToJson(long timeline, String[] tokens);
	// endregion native functions declare
}
