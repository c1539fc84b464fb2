package processtask;

import com.zalsaza.api.process.VideoProcessor;

/**
 * Stops a transcode by releasing its processor.
 */
public class TranscodeCancelable {

    public static Cancelable wrap(final VideoProcessor videoProcessor) {
        return videoProcessor::release;
    }
}
