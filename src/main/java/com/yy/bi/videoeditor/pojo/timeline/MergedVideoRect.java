/*
 * Holds one rectangle of a merged view, with x and y starting at 0 and width and height at 2.
 */
package com.yy.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MergedVideoRect implements Serializable {
    public double x = 0;
    public double y = 0;
    public int width = 2;
    public int height = 2;
}
