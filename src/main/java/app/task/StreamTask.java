/*
 * Same shape as QueueTask, for a VideoProcessor: execute calls process without a null check, and
 * wrap returns a raw BaseTask.
 */
package app.task;

import com.zalsaza.api.process.VideoProcessor;

public class StreamTask extends BaseTask<VideoProcessor> {

    public StreamTask(VideoProcessor processor) {
        super(processor);
    }

    public static BaseTask wrap(VideoProcessor processor) {
        return new StreamTask(processor);
    }

    @Override
    public void execute() {
        target.process();
    }
}
