/*
 * Holds one shared PriorityQueue of dialog tasks, created lazily by getInstance and reached
 * directly through the public taskQueue field. The queue uses the tasks' natural ordering, so the
 * task with the lowest priority value sits at the head. removeTask logs and then drops one task
 * equal to the given one.
 */
package com.bi.baseui.dialog;

import app.log.Logger;

import java.util.PriorityQueue;

/**
 * 按优先级管理弹窗任务
 */
public class PriorityDialogManager {
    public static String TAG = "PriorityDialogManager";

    public static PriorityDialogManager instance;

    public static PriorityDialogManager getInstance() {
        if (instance == null) {
            synchronized (PriorityDialogManager.class) {
                if (instance == null) {
                    instance = new PriorityDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 利用优先级队列，排序优先级
     */
    public PriorityQueue<PriorityDialogTask> taskQueue = new PriorityQueue<>(2);

    public boolean removeTask(PriorityDialogTask task) {

        if (task == null) {
            return false;
        }
        Logger.i(TAG, "removeDialogTask task:" + task);
        return taskQueue.remove(task);
    }


}
