/*
 * Callbacks for the start and stop outcomes, plus progress as a float duration.
 */
package com.zalsaza.api.videorecord;

public interface RecordStateListener {

    public void onStart(boolean recordStart);

    public void onStop(boolean recordStop);

    public void onProgress(float duration);
}
