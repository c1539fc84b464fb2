/*
 * Adapts a snapshot task to Cancelable, whose cancel calls the task's cancel.
 */
package processtask;

import com.zalsaza.api.process.SnapshotTask;

/**
 * Stops a snapshot task.
 */
public class SnapshotCancelable {

    public static Cancelable wrap(final SnapshotTask snapshotTask) {
        return snapshotTask::cancel;
    }
}
