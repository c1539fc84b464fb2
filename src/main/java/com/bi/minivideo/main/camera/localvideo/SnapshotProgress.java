package com.bi.minivideo.main.camera.localvideo;

/**
 * Progress of a snapshot (thumbnail) batch: current of total frames written into path.
 */
public class SnapshotProgress {
    public final int total;
    public final int current;
    public final String path;

    public SnapshotProgress(int total, int current, String path) {
        this.total = total;
        this.current = current;
        this.path = path;
    }

    @Override
    public String toString() {
        return "SnapshotProgress{" + current + "/" + total + ", path='" + path + "'}";
    }
}
