// Stand-in for the media SDK's (ymr, com.zalsaza) image input of an image-to-video conversion: an
// image file and how many seconds it shows.
package com.zalsaza.api.config;

import java.io.File;

public class ImageInput {
    public final File file;
    public final float duration;

    public ImageInput(File file, float duration) {
        this.file = file;
        this.duration = duration;
    }
}
