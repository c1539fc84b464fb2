/*
 * Pairs an integer code with an optional text label; the one-argument constructor leaves the label
 * null.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

public class IndexedLabel {

    public int code = 0;
    public String label;

    public IndexedLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public IndexedLabel(int code) {
        this.code = code;
    }

    public int getCode(){
        return code;
    }
}
