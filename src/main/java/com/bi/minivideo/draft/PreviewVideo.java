/*
 * Holds one preview video's ids, remote and local video and cover locations, dpi and description,
 * with a toString for logging.
 */
package com.bi.minivideo.draft;

/**
 * 预览视频信息
 */

public class PreviewVideo {
    public long id;
    public long resId;
    public String videoUrl;
    public String videoPath;
    public String coverUrl;
    public String coverPath;
    public String dpi;
    public String desc;

    @Override
    public String toString() {
        return "PreviewVideo{" +
                "id=" + id +
                ", resId=" + resId +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", dpi='" + dpi + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
