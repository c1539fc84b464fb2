// Stand-in for the media SDK's (ymr, com.zalsaza) file helper of recorded segments.
package com.zalsaza.api.process;

import java.io.File;

public final class VideoFileUtil {

    private VideoFileUtil() {
    }

    /** Deletes the file at path; false when there was none or it could not be deleted. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
