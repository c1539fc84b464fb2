// Stand-in for the media SDK's (ymr, com.zalsaza) store of the recorded audio samples: see
// MediaDataManager.
package com.zalsaza.datamanager;

public class AudioDataManager extends MediaDataManager {
    private static final AudioDataManager INSTANCE = new AudioDataManager();

    public static AudioDataManager getInstance() {
        return INSTANCE;
    }
}
