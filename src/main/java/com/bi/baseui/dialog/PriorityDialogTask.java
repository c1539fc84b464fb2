/*
 * Describes one dialog task by a tag and an integer priority. Tasks are ordered by priority for
 * PriorityQueue use but are equal only when both fields match, so removing a task from a queue
 * needs the same tag and the same priority.
 */
package com.bi.baseui.dialog;

import java.util.Objects;

/**
 * Dialog任务信息
 */
public class PriorityDialogTask implements Comparable<PriorityDialogTask> {

    public String taskTag;
    public int priority;

    @Override
    public int compareTo(PriorityDialogTask task) {
        if (this.priority > task.getPriority()) {
            return 1;
        } else if (this.priority < task.getPriority()) {
            return -1;
        }
        return 0;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PriorityDialogTask that = (PriorityDialogTask) obj;
        return this.priority == that.priority && this.taskTag.equals(that.taskTag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, taskTag);
    }

    @Override
    public String toString() {
        return "taskTag:" + this.taskTag + "，priority:" + this.priority;
    }
}
