/*
 * A clip for audio tracks; its only code makes sure the native library is loaded.
 */
package com.yy.skymedia;

public class SkyAudioClip extends SkyClip {

    static {
        NativeLibraryLoader.load();
    }

}
