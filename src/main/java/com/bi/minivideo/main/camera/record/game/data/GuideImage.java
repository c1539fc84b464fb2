package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * One picture of a game guide, with its caption.
 */
@DontProguardClass
public class GuideImage {
    public String imgUrl;
    public String imgTitle;
}
