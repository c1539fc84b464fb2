/*
 * Main-thread step of the wallpaper flow: it hides the fragment's loading view and applies the
 * wallpaper.
 */
package com.ai.fly.biz.material.edit;

import android.net.Uri;

class WallpaperVideoApplyTask implements Runnable {

    private final WallpaperVideoCopyTask copyTask;

    private final Uri uri;

    public WallpaperVideoApplyTask(WallpaperVideoCopyTask task, Uri uri) {
        this.copyTask = task;
        this.uri = uri;
    }


    @Override
    public void run() {
        copyTask.fragment.hideLoadingView();
        if (copyTask.service != null && copyTask.fragment.getActivity() != null) {
            // It uses the MediaStore URI when the insert returned one and falls back to the
            // cropped file path otherwise.
            if (uri != null) {
                copyTask.service.setVideoWallpaper(copyTask.fragment.getActivity(), uri.toString(), 0f);
            } else {
                copyTask.service.setVideoWallpaper(copyTask.fragment.getActivity(), copyTask.fragment.wallpaperVideoPath, 0f);
            }
        }
    }
}
