package com.bi.minivideo.camera;

import android.net.Uri;

import java.io.Serializable;

/**
 * One video or photo found on the device: its file path, a thumbnail path, its duration in ms
 * (0 for photos), its content uri and whether the user has selected it. Two entries are the same
 * media when their paths are equal, so a scan that meets a file twice keeps it once.
 */
public class LocalMediaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String thumb;
    public long time;
    public transient Uri uri;
    public boolean select;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalMediaInfo)) {
            return false;
        }
        LocalMediaInfo other = (LocalMediaInfo) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "LocalMediaInfo{path='" + path + "', time=" + time + ", select=" + select + "}";
    }
}
