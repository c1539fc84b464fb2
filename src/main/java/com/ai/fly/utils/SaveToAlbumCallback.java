/*
 * Reports the result of saving to the album: on false it gives the listener code 0 and the failure
 * text; on true it asks the media scanner to index the file, then reports code 1 and the saved
 * text.
 */
package com.ai.fly.utils;

import android.content.Context;

import com.ai.fly.R;
import com.dralavo.commonutil.thread.ThreadUtil;

import java.io.File;

class SaveToAlbumCallback implements ThreadUtil.Callback2<Boolean> {
    public Context context;
    public File file;
    public AlbumSaver.SaveListener listener;

    @Override
    public void onResult(Boolean result) {
        if (!result) {
            listener.onSaveResult(0, context.getString(R.string.fu_failed_to_save_and_sd_permission));
        } else {
            StorageUtils.scanMediaFile(context, file);
            listener.onSaveResult(1, context.getString(R.string.fu_saved_to_album));
        }
    }
}
