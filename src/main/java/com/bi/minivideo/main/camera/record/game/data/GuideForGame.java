package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * How-to-play guide of a game, shown by GuideHelper in GuideComponent.
 */
@DontProguardClass
public class GuideForGame {
    public String title;
    public String btnText;
    public List<GuideImage> images;
    /** 1: show every time, 0: show once per item, other values: never. */
    public int showFlag;
    /** Id reported with the guide statistics; set to the item's id when shown. */
    public String statisticId;
}
