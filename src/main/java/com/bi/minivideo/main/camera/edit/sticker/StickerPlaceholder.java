/*
 * Declares an empty class with no fields or methods.
 */
package com.bi.minivideo.main.camera.edit.sticker;

public class StickerPlaceholder {
}
