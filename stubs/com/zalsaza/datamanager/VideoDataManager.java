// Stand-in for the media SDK's (ymr, com.zalsaza) store of the recorded video samples: see
// MediaDataManager.
package com.zalsaza.datamanager;

public class VideoDataManager extends MediaDataManager {
    private static final VideoDataManager INSTANCE = new VideoDataManager();

    public static VideoDataManager getInstance() {
        return INSTANCE;
    }
}
