package listener;

import io.objectbox.BoxStore;

/**
 * Told by ObjectBoxServiceImpl when the BoxStore of the current owner (the public store or a uid's
 * store) has been built or found again.
 */
public interface StoreReadyListener {
    void onBoxStoreReady(BoxStore boxStore, String owner);
}
