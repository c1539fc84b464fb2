/*
 * Holds the values the draft page shows. Each field is filled by DraftConverter.convert.
 */
package com.bi.minivideo.draft;

/**
 * 草稿数据:草稿页
 */
public class DraftData {
    /**
     * A value of -1 means convert stopped before setting this field, or the video had none.
     */
    public long draftId = -1;
    public int stage = -1;
    public int status = -1;
    public String coverUrl = "";
    public String videoPath = "";
    /**
     * Holds the draft's directory from DraftConverter.getDraftDir, not a file path. Removing a
     * draft deletes this path.
     */
    public String recordPath = "";
    public long lastModify = -1;
    public String dpi = "";
    public int ref = 0;
    public int videoType;
    /**
     * Holds the record's breakpoint value (mBreakPoints).
     */
    public int segments;
    /**
     * DraftConverter never sets this flag, so a converted draft keeps false.
     */
    public boolean needSaveLocal = false;
    /**
     * Unlike the other strings, this defaults to null, so an unconverted draft shows
     * "videoName:null" on the test page.
     */
    public String videoName;
    public int uploadWay;

    @Override
    public String toString() {
        return "Draft{" +
                "draftId=" + draftId +
                ", stage=" + stage +
                ", status=" + status +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", lastModify=" + lastModify +
                ", dpi=" + dpi +
                ", recordPath=" + recordPath +
                "', segments=" + segments +
                "', videoType=" + videoType +
                "', videoName=" + videoName +
                "', uploadWay=" + uploadWay +
                "', needSaveLocal=" + needSaveLocal +
                '\'' +
                '}';
    }
}
