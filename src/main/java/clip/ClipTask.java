package clip;

/**
 * A clip (cut and transcode) job of the local video screen that waits while the app is in the
 * background; VideoLocalPresenter keeps the pending one.
 */
public class ClipTask {
}
