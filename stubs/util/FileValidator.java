// Stand-in for the media SDK's (ymr) file checks of its toolbox: a model or output path can be
// used when it exists; checkFilePath makes the folders an output file goes into.
package util;

import java.io.File;

public final class FileValidator {

    private FileValidator() {
    }

    public static boolean isValid(String path) {
        return path != null && new File(path).exists();
    }

    public static void checkFilePath(String path) {
        File parent = path == null ? null : new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
