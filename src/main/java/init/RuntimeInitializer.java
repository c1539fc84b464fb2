package init;

import android.content.Context;

import galdalia.VideoMediaInitializer;

/**
 * Makes sure the video media runtime (InitializeManager, the brick list factory and the local
 * video accessor) is set up before a record screen uses it; only the first call does any work.
 */
public class RuntimeInitializer {

    public static void ensureInit(Context context) {
        VideoMediaInitializer.initialize(context);
    }
}
