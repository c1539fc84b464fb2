package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Queues tasks by key; allTasks covers pending and running ones, and runningTasks only those
 * handed to workExecutor.
 */
public class LoadingEngine {

  public Handler mainHandler;

  public final ArrayList<BaseTask> pendingQueue = new ArrayList<>();
  public final HashMap<String, BaseTask> runningTasks = new HashMap<>();
  public final HashMap<String, BaseTask> allTasks = new HashMap<>();

  /**
   * All addTask calls go through this pool so the caller's thread never waits on the lock.
   */
  public Executor scheduleExecutor = Executors.newFixedThreadPool(5);
  public Executor workExecutor = Executors.newFixedThreadPool(5);

  public LoadingEngine(Handler mHandler) {
    this.mainHandler = mHandler;
  }

  public static void notifyExisting(BaseTask task) {
    LoaderUtil.logDebug("下载任务已经存在，当前进度：" + task.progress);
    // Called on the main thread; replays the start event and the last known progress to a caller
    // that joins a task already running, unless a cancel has cleared the callback since.
    LoadCallback callback = task.callback;
    if (callback == null) {
      return;
    }
    callback.onStart(task.url);
    callback.onProgress(task.url, task.progress);
  }

  private void addTask(BaseTask newTask) {
    synchronized (runningTasks) {
      final BaseTask findTask = allTasks.get(newTask.url);
      if (findTask == null) {
        LoaderUtil.logDebug("下载任务不存在，新建个任务！");
        allTasks.put(newTask.url, newTask);
        pendingQueue.add(newTask);
        dispatchNext();
      } else {
        // A cancelled task not yet ended is taken up again, so it reports to the new caller.
        findTask.cancelled = false;
        // The new callback replaces the old one even when it is null.
        findTask.callback = newTask.callback;
        // 下载任务已经存在
        if (newTask.callback != null) {
          mainHandler.post(() -> notifyExisting(findTask));
        }
      }
    }
  }

  public void cancelTask(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // Clearing the callback first keeps any events still queued from reaching the caller after
    // cancel.
    synchronized (runningTasks) {
      final BaseTask task = allTasks.get(url);
      if (task != null) {
        task.callback = null;
        task.cancel();
      }
    }
  }

  public int getProgress(String url) {
    BaseTask task;
    synchronized (runningTasks) {
      task = allTasks.get(url);
    }
    if (task != null) {
      return task.progress;
    } else {
      return -1;
    }
  }

  public boolean hasTask(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    synchronized (runningTasks) {
      return allTasks.get(url) != null;
    }
  }

  public void removeTask(String url) {
    synchronized (runningTasks) {
      runningTasks.remove(url);
      allTasks.remove(url);
    }
  }

  public void submit(final BaseTask task) {
    scheduleExecutor.execute(() -> addTask(task));
  }

  public void dispatchNext() {
    synchronized (runningTasks) {
      // At most five running entries, as workExecutor runs at most five at once.
      if (runningTasks.size() < 5) {
        if (pendingQueue.size() > 0) {
          // Tasks start in submission order.
          BaseTask nextTask = pendingQueue.remove(0);
          if (nextTask != null) {
            runningTasks.put(nextTask.url, nextTask);
            workExecutor.execute(nextTask);
          }
        }
      }
    }
  }
}
