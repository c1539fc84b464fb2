/*
 * Queues and runs transfer tasks, keyed by task id, with at most five running at once. addTask
 * registers a task on a scheduler thread and merges a duplicate into the task already there.
 * startNext moves one waiting task into the running map and onto the work pool. When a task
 * finishes it calls remove and then startNext, which frees a slot and pulls in the next waiting
 * task. The runningTasks monitor guards all three collections.
 */
package com.ai.fly.fileloader;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LoadingEngine {

    /*等待执行的队列*/
    public ArrayList<UploadTaskBase> waitingQueue = new ArrayList<>();

    /*正在执行的队列*/
    public HashMap<String, UploadTaskBase> runningTasks = new HashMap<>();

    /**
     * Holds every waiting or running task, keyed by taskId. cancel, isLoading and getProgress
     * consult it, and addTask uses it to detect duplicates.
     */
    public HashMap<String, UploadTaskBase> tasksByUrl = new HashMap<>();

    public Executor schedulerExecutor = Executors.newFixedThreadPool(5); //固定大小的任务调度线程池

    public Executor workExecutor = Executors.newFixedThreadPool(5);//固定大小的任务线程池


    public Handler handler;

    public LoadingEngine(Handler handler) {
        this.handler = handler;
    }

    public void cancel(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (runningTasks) {
            UploadTaskBase task = tasksByUrl.get(url);
            if (task != null) {
                // The callback is cleared before cancelling, so the old caller gets no further
                // events. The task stays in tasksByUrl until remove is called for it.
                task.callback = null;
                task.cancel();
            }
        }
    }

    public int getProgress(String url) {
        UploadTaskBase uploadTaskBase;
        synchronized (runningTasks) {
            uploadTaskBase = tasksByUrl.get(url);
        }
        if (uploadTaskBase != null) {
            return uploadTaskBase.progress;
        }
        // -1 means no task is registered under that id.
        return -1;
    }


    public boolean isLoading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        synchronized (runningTasks) {
            return tasksByUrl.get(url) != null;
        }
    }

    public void remove(String url) {
        synchronized (runningTasks) {
            runningTasks.remove(url);
            tasksByUrl.remove(url);
        }
    }

    public void addTask(final UploadTaskBase task) {
        // Registration runs on the scheduler pool, so addTask returns at once. isLoading may still
        // be false right after the call.
        schedulerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This lock is runningTasks, the same lock that cancel and startNext take.
                synchronized (runningTasks) {
                    final UploadTaskBase exists = tasksByUrl.get(task.taskId);
                    if (exists == null) {
                        FileLoader.log("下载任务不存在，新建个任务！");
                        tasksByUrl.put(task.taskId, task);
                        waitingQueue.add(task);
                        startNext();
                    } else {
                        // For a duplicate request the newest callback replaces the old one, and it
                        // immediately receives onStart and the current progress. A cancelled task not
                        // yet ended is taken up again, so it reports to the new caller.
                        exists.cancelled = false;
                        exists.callback = task.callback;
                        if (task.callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FileLoader.log("下载任务已经存在，当前进度：" + exists.progress);
                                    task.callback.onStart(exists.taskId);
                                    task.callback.onProgress(exists.taskId, exists.progress);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void startNext() {
        synchronized (runningTasks) {
            /*如果正在执行的文件超过最大连接数，则等待前面下载完成*/
            if (runningTasks.size() < 5 && waitingQueue.size() > 0) {
                UploadTaskBase task = waitingQueue.remove(0);
                if (task != null) {
                    runningTasks.put(task.taskId, task);
                    /*提交到线程池执行下载任务*/
                    workExecutor.execute(task);
                }
            }
        }
    }
}
