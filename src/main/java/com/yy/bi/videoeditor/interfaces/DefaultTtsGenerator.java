package com.yy.bi.videoeditor.interfaces;

import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.utils.FileUtils;

import java.io.IOException;

public class DefaultTtsGenerator implements TtsGenerator {

    /**
     * Generate the Ai tts
     */
    @Override
    public void generateTts(String text, String targetPath, int speedRate, int timeDif, int volume,
                            final String path, final EditCallback callback) {
        // Arguments are passed to synthesize in a different order from this method's parameters;
        // targetPath is not passed, and the speech is copied to path once it is ready.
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

                // A success report alone is not enough; the returned file must exist on disk and be
                // copied to path before onSuccess fires.
                try {
                    if (FileUtils.fileExistsAtPath(s) && FileUtils.copyFileByPath(s, path)) {
                        callback.onSuccess();
                    } else {

                        callback.onError(new VideoEditException("File is not exist.", "getTTS() failed:File is not exist."));
                    }
                } catch (IOException e) {
                    callback.onError(new VideoEditException(e.getMessage(), "getTTS() failed:" + e.getMessage()));
                }
            }
        });
    }
}
