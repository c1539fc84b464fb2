// Stand-in for the media SDK's (ymr, com.zalsaza) callback of the recorder when the camera preview
// starts to deliver frames.
package com.zalsaza.api.videorecord;

public interface RecordPreviewListener {
    void onPreviewStart();
}
