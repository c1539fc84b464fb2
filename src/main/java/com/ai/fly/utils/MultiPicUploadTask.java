package com.ai.fly.utils;

import android.text.TextUtils;

import com.ai.fly.R;
import com.ai.fly.base.bean.ImageUploadResult;
import com.ai.fly.utils.StorageUtils.UploadTask;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.thread.ThreadUtil;
import network.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads a batch of pictures in parallel and reports once: either the first failure or a
 * path-to-URL map for all of them.
 */
public class MultiPicUploadTask {
	public PicServer picServer;
	public UploadCallback<ImageUploadResult> callback;
	// filled when uploads succeed
	public ConcurrentHashMap<String, String> uploadedUrls;

	/**
	 * Set without a lock and read by the worker threads; reset() sets it to true, which makes
	 * pending runnables return.
	 */
	public boolean finished = false;
	/**
	 * True only when every path given to addPaths already had an uploaded URL, so startUpload can
	 * answer without uploading.
	 */
	public boolean allCached = false;
	public CopyOnWriteArrayList<UploadTask> uploadQueue;
	/**
	 * Tasks that succeeded; addPaths does not queue them again while their URL is cached.
	 */
	public List<UploadTask> failedTasks;

	/**
	 * First failing result. The queue worker reports failure as soon as this is non-null.
	 */
	public ImageUploadResult uploadResult;

	public MultiPicUploadTask(PicServer picServer) {
		this.uploadQueue = new CopyOnWriteArrayList<>();
		this.failedTasks = new ArrayList<>();
		this.uploadedUrls = new ConcurrentHashMap<>();
		this.picServer = picServer;
	}

	public final synchronized void enqueue(UploadTask param) {
		uploadQueue.add(param);
	}

	public final synchronized boolean isQueued(UploadTask param) {
		return uploadQueue.contains(param);
	}

	public final synchronized boolean isQueueEmpty() {
		return uploadQueue.size() == 0;
	}

	/**
	 * Removes a task from the queue.
	 *
	 * @param param     success or failed task
	 * @param isAborted true when the upload succeeded; the task is then kept in failedTasks so it is not queued again
	 * @return whether the task was found and removed from the queue
	 */
	public final synchronized boolean finishTask(UploadTask param, boolean isAborted) {
		// Only successful tasks are recorded, so a failed task can be queued again on the next
		// addPaths.
		if (isAborted) {
			if (!failedTasks.contains(param)) {
				failedTasks.add(param);
			}
		}
		return uploadQueue.remove(param);
	}

	/**
	 * Clears the callback before the posted notify runs, so it is called at most once per upload
	 * round.
	 */
	public void reset() {
		callback = null;
		finished = true;

		uploadResult = null;
		synchronized (this) {
			if (uploadQueue != null && uploadQueue.size() > 0) {
				for (UploadTask task : uploadQueue) {
					task.resetState(); // 重置任务状态
				}
			}
		}
	}

	public final void checkPicServer() {
		if (picServer == null) {
			throw new RuntimeException("PicServer is NULL, method setPicServer should be called !");
		}
	}

	/**
	 * @param pathList the pathList of pictures,
	 *                 can not be blank or null !
	 */
	public void addPaths(List<String> pathList) {
		// Throws when no server is set, or the list is null or empty; blank entries are skipped.
		checkPicServer();

		if (pathList == null || pathList.size() == 0) {
			throw new RuntimeException("pathList is null or empty !");
		}

		int size = pathList.size();
		int counter = 0;

		Set<String> uploadedPhotoPaths = uploadedUrls.keySet();
		ConcurrentHashMap<String, String> uploadedUrlsCopy = new ConcurrentHashMap<>();

		for (String pathFromCache : pathList) {
			// 空白的图片路径不处理
			if (TextUtils.isEmpty(pathFromCache)) {
				continue;
			}

			// A cached path still goes on to create a task; it is not queued only when it is cached
			// and already sits in failedTasks.
			if (uploadedPhotoPaths.contains(pathFromCache)) {
				uploadedUrlsCopy.put(pathFromCache, uploadedUrls.get(pathFromCache));
				counter++;
			}

			UploadTask param = StorageUtils.createUploadTask(null, new File(pathFromCache), picServer.url);

			if (!failedTasks.contains(param) || !uploadedUrlsCopy.containsKey(pathFromCache)) {

				if (!isQueued(param)) {
					enqueue(param);
				}
			}
		}

		// Example: 3 paths with 3 cached gives true; 0 of 0 gives false.
		allCached = size == counter && counter > 0;
		// Cached URLs not named in this list are dropped, so the success map only holds the
		// current paths.
		uploadedUrls = uploadedUrlsCopy;
	}

	public void startUpload(final UploadCallback<ImageUploadResult> uploadCallback) {
		// Called first so that a failure left from an earlier round does not end the new round at
		// once.
		reset();
		if (allCached) {
			this.callback = uploadCallback;
			notifySuccess();
			allCached = false; // 重置缓存标识
		} else {
			// Returns without calling back when nothing is queued.
			if (uploadQueue.size() == 0) {
				return;
			}

			// The worker sets finished to false before any upload runnable checks it.
			startQueueWorker();

			this.callback = uploadCallback;

			for (final UploadTask param : uploadQueue) {
				ThreadUtil.submitRunnable(new Runnable() {
					@Override
					public void run() {
						if (finished) {
							return;
						}

						if (isQueued(param)) {
							ImageUploadResult result = param.upload();

							// check result
							if (result != null && result.ret > -1) {
								String originalUrl = result.getOriginalUrl();
								if (!TextUtils.isEmpty(originalUrl)) {
									// Image size is added to the URL, e.g. "…?w=720&h=1280".
									originalUrl += "?w=" + result.width + "&h=" + result.height;
									String originalPath = param.getFilePath();
									if (!TextUtils.isEmpty(originalPath)) {
										synchronized (MultiPicUploadTask.this) {
											uploadedUrls.put(originalPath, originalUrl);
										}
									}
								}
								finishTask(param, true);
							} else {
								synchronized (MultiPicUploadTask.this) {
									if (result == null) {
										// A null result still has to set uploadResult so the
										// worker reports failure instead of waiting.
										uploadResult = new ImageUploadResult();
									} else {
										uploadResult = result;
									}

									finishTask(param, false);
								}
							}

						}
					}
				});
			}
		}
	}

	/**
	 * Busy-waits holding the lock on each pass until a failure is recorded or the queue empties;
	 * one callback is posted, then it stops.
	 */
	public final void startQueueWorker() {
		finished = false;
		ThreadUtil.submitRunnable(new Runnable() {
			@Override
			public void run() {
				while (!finished) {
					synchronized (MultiPicUploadTask.this) {
						if (uploadResult != null) {
							notifyFailure(uploadResult);
							finished = true;
							break;
						} else if (isQueueEmpty()) {
							notifySuccess();
							finished = true;
							break;
						}
						// if result is ok and queue is not empty, go on.
					}
				}
			}
		});
	}

	public final void notifyFailure(final ImageUploadResult result) {
		ThreadUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					// Replaces the failure message with a network-error string when the device is
					// offline.
					if (!NetworkUtil.isNetworkAvailable(RuntimeContext.getContext())) {
						result.msg = RuntimeContext.getContext().getString(R.string.mut_network_error);
					}
					callback.onFailure(result);
				}
				reset();
			}
		});
	}

	public final void notifySuccess() {
		ThreadUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					synchronized (MultiPicUploadTask.this) {
						// Passes a copy, so later changes to uploadedUrls do not reach the
						// callback.
						callback.onSuccess(new HashMap<>(uploadedUrls));
					}
				}
				reset();
			}
		});
	}


	public interface UploadCallback<T> {
		void onFailure(T result);

		/**
		 * @param urlsMapInOrder data copied from the original map
		 */
		void onSuccess(HashMap<String, String> urlsMapInOrder);
	}

	/**
	 * upload servers
	 */
	public enum PicServer {
		NORMAL("http://upload.example/uploader_bi.php"),
		CDN("http://fileupload.example/fileupload"),
		CDN_TEST("http://upload.test.example/upload");

		private String url;

		PicServer(String url) {
			this.url = url;
		}
	}
}
