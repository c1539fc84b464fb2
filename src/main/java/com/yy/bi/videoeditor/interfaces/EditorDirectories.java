package com.yy.bi.videoeditor.interfaces;

import java.io.File;

public interface EditorDirectories {

    /**
     * get temp files root
     */
    File getTempDir();

    /**
     * get the directory of output file
     */
    File getOutputDir();

    /**
     * Folder for editor resources.
     */
    File getResourceDir();

    /**
     * Folder for reusable cached files.
     */
    File getCacheDir();
}
