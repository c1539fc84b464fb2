/*
 * Subclass of MediaBase whose constructor adds nothing beyond the implicit super call.
 */
package com.zalsaza.toolbox.image;

import com.zalsaza.mediarecord.MediaBase;

public class ImageMediaBase extends MediaBase {
    public ImageMediaBase() {

    }
}
