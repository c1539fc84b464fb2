/*
 * Cuts a range out of an audio file by delegating to one AudioTranscoder held for the cropper's
 * lifetime. startCrop passes the range and the source and destination paths, then starts the
 * transcoder. The cancel and listener calls go both to the MediaBase parent and to the transcoder,
 * keeping the two in step.
 */
package com.bi.musicstore.music.utils;

import com.zalsaza.api.process.AudioTranscoder;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.mediarecord.MediaBase;

public class MyMusicCropper extends MediaBase {
    private AudioTranscoder audioTranscode = new AudioTranscoder();

    @Override
    public void cancel() {
        super.cancel();
        audioTranscode.cancel();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setMediaListener(ConcatListener listener) {
        super.setMediaListener(listener);
        audioTranscode.setListener(listener);
    }

    public void startCrop(String src, float start, float end, String dst) {
        audioTranscode.setRange(start, end);
        audioTranscode.setPaths(src, dst);
        audioTranscode.start();
    }


}
