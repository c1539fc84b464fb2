package session;

/**
 * Process-wide state of the media session that the record, edit and export screens share.
 * State: 0 idle, 1 running, 2 paused. Mode: 0 plain recording/editing, 1 transition video.
 */
public class RecordSessionManager {
    private static int state = 0;
    private static int mode = 0;
    private static boolean captureEnabled = false;
    private static boolean blurEnabled = false;

    /**
     * A new preview or edit session starts idle in plain mode.
     */
    public static synchronized void init() {
        state = 0;
        mode = 0;
        blurEnabled = false;
    }

    /**
     * The recorder is about to be created: the session runs.
     */
    public static synchronized void prepare() {
        state = 1;
        captureEnabled = true;
    }

    public static synchronized void reset() {
        state = 0;
        mode = 0;
        captureEnabled = false;
        blurEnabled = false;
    }

    public static synchronized void pause() {
        if (state == 1) {
            state = 2;
        }
    }

    public static synchronized void resume() {
        if (state == 2) {
            state = 1;
        }
    }

    /**
     * The record screen came back to the front: a paused session runs again.
     */
    public static void notifyResume() {
        resume();
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized int getMode() {
        return mode;
    }

    public static synchronized void setTransitionMode(boolean transition) {
        mode = transition ? 1 : 0;
    }

    public static synchronized void setCaptureEnabled(boolean enabled) {
        captureEnabled = enabled;
    }

    public static synchronized void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }
}
