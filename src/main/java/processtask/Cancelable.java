package processtask;

/**
 * A running media task (transcode, snapshots) that the camera core can stop by its key.
 */
public interface Cancelable {

    void cancel();
}
