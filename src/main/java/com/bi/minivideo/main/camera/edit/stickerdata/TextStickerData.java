package com.bi.minivideo.main.camera.edit.stickerdata;

import java.io.File;

/**
 * What a text sticker was made from, so that it can be edited again: the text, its colour and
 * style choices (indexes of the panel's radio buttons), whether the background box is on, the
 * text size and the PNG the text was drawn into.
 */
public class TextStickerData {
    public String text;
    public int colorStyle;
    public int textStyle;
    public boolean checkBg;
    public float textSize;
    public File bitmap;
}
