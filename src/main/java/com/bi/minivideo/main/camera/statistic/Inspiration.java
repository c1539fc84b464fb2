package com.bi.minivideo.main.camera.statistic;

/**
 * One material (filter, emoji ...) used while recording, with the time range of the recording it
 * was on; stage and type hold the ordinals of InStage and InType.
 */
public class Inspiration {

    /** When in the making the material was used. */
    public enum InStage {
        PRE
    }

    /** What kind of material it was. */
    public enum InType {
        FILTER,
        EMOJI
    }

    public String id;
    public String name;
    public String thumb;
    public int stage;
    public int type;
    public long startPts;
    public long endPts;
}
