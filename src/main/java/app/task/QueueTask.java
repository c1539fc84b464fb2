/*
 * execute calls process on the wrapped QueueProcessor with no null check. wrap returns a new
 * QueueTask typed as a raw BaseTask.
 */
package app.task;

import com.zalsaza.api.process.QueueProcessor;

public class QueueTask extends BaseTask<QueueProcessor> {

    public QueueTask(QueueProcessor queue) {
        super(queue);
    }

    public static BaseTask wrap(QueueProcessor queue) {
        return new QueueTask(queue);
    }

    @Override
    public void execute() {
        target.process();
    }
}
