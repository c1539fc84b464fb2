/*
 * Holds a sticker's files, a Transform and a layer; a new Transform starts with m10 at 1 and the
 * other three at 0.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerInfo {
    public List<File> files = new ArrayList<>();
    public Transform transform;
    public int layer;

    public static class Transform {
        public float m00 = 0;
        public float m01 = 0;
        public float m10 = 1;
        public float m11 = 0;
    }
}
