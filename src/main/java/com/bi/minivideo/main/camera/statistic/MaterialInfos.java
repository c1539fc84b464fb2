/*
 * Turns each Inspiration of an InspirationList into a MaterialInfo and appends it, so repeated add
 * calls build up entries. The list passed to add must not be null.
 */
package com.bi.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class MaterialInfos {
    public List<MaterialInfo> materialInfos = new ArrayList<>();

    public void add(InspirationList list) {
        for (Inspiration inspiration : list.inspirations) {
            MaterialInfo m = new MaterialInfo(inspiration);
            materialInfos.add(m);
        }
    }

    public boolean isEmpty() {
        return materialInfos.isEmpty();
    }
}
