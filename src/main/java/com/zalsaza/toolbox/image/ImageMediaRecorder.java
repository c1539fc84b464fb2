/*
 * Subclass of MediaBase that sets command id 6 on construction and keeps the listener given to
 * setMediaListener in a public field.
 */
package com.zalsaza.toolbox.image;

import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.mediarecord.MediaBase;

public class ImageMediaRecorder extends MediaBase{
    public ConcatListener mediaListener;


    public ImageMediaRecorder()
    {
        setExcuteCmdId(6);
    }


    @Override
    public void setMediaListener(ConcatListener listener) {
        mediaListener = listener;

    }
}
