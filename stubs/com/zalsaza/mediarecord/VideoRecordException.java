// Stand-in for the media SDK's (ymr, com.zalsaza) error of the video recorder.
package com.zalsaza.mediarecord;

public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
