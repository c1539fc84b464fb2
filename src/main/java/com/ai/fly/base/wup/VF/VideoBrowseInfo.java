/*
 * Holds a three-field Jce struct and moves it to and from the Jce wire format: a long id at tag 0
 * and two strings at tags 1 and 2. writeTo and readFrom must use the same tag numbers. display,
 * equals and hashCode walk the fields in that same tag order. The no-argument constructor leaves
 * the defaults 0 and two empty strings. The three-argument one stores its arguments as given,
 * nulls included.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoBrowseInfo extends JceStruct implements Cloneable {
    public long lMomId = 0L;
    public String sMaterialId = "";
    public String sMaterialType = "";

    public VideoBrowseInfo() {
    }

    @Override
    public Object clone() {
        // Returns null instead of throwing when super.clone raises CloneNotSupportedException, so
        // callers must handle a null result.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer displayer = new JceDisplayer(stringBuilder, level);
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.sMaterialId, "sMaterialId");
        displayer.display(this.sMaterialType, "sMaterialType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoBrowseInfo info = (VideoBrowseInfo) o;
        return JceUtil.equals(this.lMomId, info.lMomId)
                && JceUtil.equals(this.sMaterialId, info.sMaterialId)
               && JceUtil.equals(this.sMaterialType, info.sMaterialType);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the per-field hashes a, b, c as 31*(31*(31+a)+b)+c, so the order
        // here matters and must cover the same fields that equals compares.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.lMomId),
                JceUtil.hashCode(this.sMaterialId),
                JceUtil.hashCode(this.sMaterialType)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The false flag marks each tag as optional when reading.
        this.lMomId = jceInputStream.read(this.lMomId, 0, false);
        this.sMaterialId = jceInputStream.readString(1, false);
        this.sMaterialType = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The long is always written, but a null string is skipped, so its tag is then absent from
        // the output.
        jceOutputStream.write(this.lMomId, 0);
        String materialId = this.sMaterialId;
        if (materialId != null) {
            jceOutputStream.write(materialId, 1);
        }
        String materialType = this.sMaterialType;
        if (materialType != null) {
            jceOutputStream.write(materialType, 2);
        }
    }

    public VideoBrowseInfo(long momId, String materialId, String materialType) {
        this.lMomId = momId;
        this.sMaterialId = materialId;
        this.sMaterialType = materialType;
    }

    public String className() {
        return "VF.VideoBrowseInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VideoBrowseInfo";
    }
}
