package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * Extra settings of a game category, parsed from its groupExpandJson string.
 */
@DontProguardClass
public class GroupExpandJson {

    /**
     * What the items of a category do: face effects or effects played with music.
     */
    public enum ExpressionType {
        EFFECT,
        MUSIC_MAGIC
    }

    public ExpressionType type = ExpressionType.EFFECT;
    /** 1 marks a recommended category. */
    public int recommend;
}
