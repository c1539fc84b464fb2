/*
 * Lists the rectangles of a merged video layout. count and rect start at 0 and empty, and this
 * class does not keep them in step. Each rectangle defaults to x and y 0 and to width and height
 * 2.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MergedVideoConfig {
    public int count = 0;
    public List<MergedVideoRect> rect = new ArrayList<>();

    @Keep
    public static class MergedVideoRect {
        public double x = 0;
        public double y = 0;
        public int width = 2;
        public int height = 2;
    }
}
