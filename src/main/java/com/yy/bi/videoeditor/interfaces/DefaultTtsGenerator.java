package com.yy.bi.videoeditor.interfaces;

import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.utils.FileUtils;

public class DefaultTtsGenerator implements TtsGenerator {

    /**
     * Generate the Ai tts
     */
    @Override
    public void generateTts(String text, String targetPath, int speedRate, int timeDif, int volume,
                            final String path, final EditCallback callback) {
        // Arguments are passed to synthesize in a different order from this method's parameters;
        // targetPath and path are not passed at all.
        com.yy.bi.videoeditor.utils.TtsUtils.synthesize(text, volume, timeDif, speedRate, new com.yy.bi.videoeditor.utils.TtsUtils.TtsCallback() {
            @Override
            public void onFail(String s) {
                // A cancelled task gets neither onError nor onSuccess, so the caller must not wait
                // on a callback after cancelling.
                if (callback.isCanceled()) {
                    return;
                }
                callback.onError(new VideoEditException(s, "getTTS() failed:" + s));
            }

            @Override
            public void onSuccess(String s) {
                if (callback.isCanceled()) {
                    return;
                }

                // A success report alone is not enough; the returned path must exist on disk
                // before onSuccess fires.
                if (FileUtils.fileExistsAtPath(s)) {
                    callback.onSuccess();
                } else {

                    callback.onError(new VideoEditException("File is not exist.", "getTTS() failed:File is not exist."));
                }
            }
        });
    }
}
