/*
 * Music cropping processor built on MediaBase: commands run through executeCmd, the listener is
 * shared with a dispatcher, and release also stops the executor.
 */
package com.bi.basesdk.musiccrop;

import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.ListenerDispatcher;
import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

public class MusicCropper extends MediaBase {
    public ExecutorService executor;
    public ListenerDispatcher listenerDispatcher = new ListenerDispatcher();

    /**
     * Returns the result of executeCmd; it is static so MusicCropRunnable needs only a cropper
     * reference.
     */
    public static boolean runCommand(MusicCropper cropper, String command) {
        return cropper.executeCmd(command);
    }

    @Override
    public void setMediaListener(ConcatListener listener) {
        super.setMediaListener(listener);
        // The dispatcher gets the same listener as the base class.
        listenerDispatcher.setListener(listener);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void release() {
        super.release();
        // Read once so the null check and shutdownNow act on the same reference.
        ExecutorService temp = executor;
        if (temp != null) {
            temp.shutdownNow();
        }
    }
}
