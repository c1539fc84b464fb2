/*
 * Worker-thread step of the wallpaper flow: it inserts the fragment's cropped video into
 * MediaStore under ".wallpaperVideo", then posts WallpaperVideoApplyTask to the main thread with
 * the resulting URI, which may be null.
 */
package com.ai.fly.biz.material.edit;

import android.net.Uri;

import com.ai.wallpaper.WallpaperService;
import com.dralavo.commonutil.thread.ThreadUtil;

import java.io.File;

import media.store.MediaStoreHelper;

class WallpaperVideoCopyTask implements Runnable {

    /**
     * Package-private so that WallpaperVideoApplyTask can reach the fragment and the service.
     */
    final MaterialLocalVideoResultFragment fragment;

    final WallpaperService service;

    public WallpaperVideoCopyTask(MaterialLocalVideoResultFragment fragment, WallpaperService service) {
        this.fragment = fragment;
        this.service = service;
    }

    @Override
    public void run() {
        Uri videoUri = MediaStoreHelper.insertVideo(fragment.wallpaperVideoPath, new File(fragment.wallpaperVideoPath).getName(), ".wallpaperVideo");
        ThreadUtil.postToMain(new WallpaperVideoApplyTask(this,videoUri));
    }
}
