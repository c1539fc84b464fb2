/*
 * Runnable that runs one command on a given cropper through MusicCropper.runCommand.
 */
package com.bi.basesdk.musiccrop;

class MusicCropRunnable implements Runnable {
    public  MusicCropper cropper;
    public String command;

    @Override
    public void run() {
        MusicCropper.runCommand(cropper, command);
    }
}
