/*
 * Task whose only constructor passes a null target, so execute never calls process.
 */
package app.task;

import com.zalsaza.api.process.MediaProcessor;

public final class NullTask extends BaseTask<MediaProcessor> {

    @Override
    public void execute() {
        if (target != null) {
            target.process();
        }
    }

    protected NullTask() {
        super(null);
    }
}
