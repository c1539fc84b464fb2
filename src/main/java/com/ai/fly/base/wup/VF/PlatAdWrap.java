/*
 * Holds one string and three ints and moves them through the Jce binary format. writeTo emits them
 * under tags 0 to 3 and readFrom decodes the same tags back into the fields. equals, hashCode and
 * display walk the fields in that same tag order, so a new field has to be added to each of them
 * together, with one tag number shared by writeTo and readFrom.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PlatAdWrap extends JceStruct implements Cloneable {
    /**
     * Tag 0. It is written only when non-null, so a null here leaves the tag out of the stream.
     */
    public String sAdsId;
    public int iPlat;
    public int iType;
    public int iStyle;

    public PlatAdWrap() {
        this.sAdsId = "";
        this.iPlat = 0;
        this.iType = 0;
        this.iStyle = 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every read is optional. Each int read passes the field's current value as the fallback
        // for an absent tag, so decoding into a fresh instance leaves missing ints at 0.
        this.sAdsId = jceInputStream.readString(0, false);
        this.iPlat = jceInputStream.read(this.iPlat, 1, false);
        this.iType = jceInputStream.read(this.iType, 2, false);
        this.iStyle = jceInputStream.read(this.iStyle, 3, false);
    }

    public PlatAdWrap(String sAdsId, int iPlat, int iType, int iStyle) {
        this.sAdsId = sAdsId;
        this.iPlat = iPlat;
        this.iType = iType;
        this.iStyle = iStyle;
    }

    public String className() {
        return "VF.PlatAdWrap";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PlatAdWrap";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.sAdsId != null) {
            jceOutputStream.write(this.sAdsId, 0);
        }
        // The ints have no null state and are always written, even when 0.
        jceOutputStream.write(this.iPlat, 1);
        jceOutputStream.write(this.iType, 2);
        jceOutputStream.write(this.iStyle, 3);
    }

    @Override
    public void display(StringBuilder sb, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.sAdsId, "sAdsId");
        jceDisplayer.display(this.iPlat, "iPlat");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.iStyle, "iStyle");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (this.getClass() != object.getClass()) {
            return false;
        }
        PlatAdWrap platAdWrap = (PlatAdWrap) object;
        return JceUtil.equals(this.sAdsId, platAdWrap.sAdsId) && JceUtil.equals(this.iPlat, platAdWrap.iPlat) && JceUtil.equals(this.iType, platAdWrap.iType) && JceUtil.equals(this.iStyle, platAdWrap.iStyle);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the per-field hashes as 31*h + next, starting from h = 1. With two
        // entries x and y it gives 961 + 31x + y, so the field order changes the result.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sAdsId), JceUtil.hashCode(this.iPlat), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iStyle)});
    }
}
