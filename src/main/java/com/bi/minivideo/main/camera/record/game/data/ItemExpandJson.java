package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * Extra settings of one game or effect, parsed from its expandJson string.
 */
@DontProguardClass
public class ItemExpandJson {
    /** Device class the item needs; see RecordFileUtils.isDeviceSupported. */
    public int dependOnDevice;
    /** 0 shows the item as disabled. */
    public int itemEnable = 1;
    /** Guide shown when the item is picked, or null. */
    public GuideForGame guide;
}
