package com.bi.minivideo.main.camera.statistic;

/**
 * The statistics entry of one used material, taken from an Inspiration.
 */
public class MaterialInfo {
    public String id;
    public String name;
    public int stage;
    public int type;
    public long startPts;
    public long endPts;

    public MaterialInfo(Inspiration inspiration) {
        this.id = inspiration.id;
        this.name = inspiration.name;
        this.stage = inspiration.stage;
        this.type = inspiration.type;
        this.startPts = inspiration.startPts;
        this.endPts = inspiration.endPts;
    }
}
