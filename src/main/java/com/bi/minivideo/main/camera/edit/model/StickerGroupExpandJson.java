package com.bi.minivideo.main.camera.edit.model;

/**
 * Extra settings of an effect category, parsed from its groupExpandJson string: whether its items
 * are stickers (placed on the video) or graffiti effects (brushed over a time range).
 */
public class StickerGroupExpandJson {

    public enum StickerType {
        GRAFFITI,
        STICKER
    }

    public StickerType type = StickerType.GRAFFITI;
}
