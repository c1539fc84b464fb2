/*
 * Struct with three strings at tags 0 to 2, the int iType and the longs lId and lTimestamp at tags
 * 3 to 5, and a nested ReferInfo at tag 6. readFrom decodes them from a JceInputStream and writeTo
 * encodes them in the same tag order. equals, hashCode and display cover the same seven fields, so
 * a field change must be made in each of these methods with a matching tag.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperAdInfo extends JceStruct implements Cloneable {
    /**
     * Static ReferInfo prototype, shared by all instances and created on the first readFrom; it
     * only tells the stream which struct type to decode at tag 6.
     */
    public static ReferInfo cache_tReferral;
    /**
     * Strings default to "" and tReferral to null, so an instance from the no-argument constructor
     * writes tags 0 to 5 and omits tag 6.
     */
    public String sTitle = "";
    public String sCoverUrl = "";
    public String sJumpUrl = "";
    public int iType = 0;
    public long lId = 0L;
    public long lTimestamp = 0L;
    public ReferInfo tReferral = null;

    public OperAdInfo() {
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sTitle, "sTitle");
        _ds.display(this.sCoverUrl, "sCoverUrl");
        _ds.display(this.sJumpUrl, "sJumpUrl");
        _ds.display(this.iType, "iType");
        _ds.display(this.lId, "lId");
        _ds.display(this.lTimestamp, "lTimestamp");
        _ds.display(this.tReferral, "tReferral");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            OperAdInfo t = (OperAdInfo)o;
            // Requires the exact same class and all seven fields equal through JceUtil.equals,
            // including the nested ReferInfo.
            return JceUtil.equals(this.sTitle, t.sTitle)
                    && JceUtil.equals(this.sCoverUrl, t.sCoverUrl)
                    && JceUtil.equals(this.sJumpUrl, t.sJumpUrl)
                    && JceUtil.equals(this.iType, t.iType)
                    && JceUtil.equals(this.lId, t.lId)
                    && JceUtil.equals(this.lTimestamp, t.lTimestamp)
                    && JceUtil.equals(this.tReferral, t.tReferral);
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.sCoverUrl), JceUtil.hashCode(this.sJumpUrl), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lId), JceUtil.hashCode(this.lTimestamp), JceUtil.hashCode(this.tReferral)});
    }

    /**
     * Numeric reads pass their current value as the default, so absent tags 3 to 5 leave those
     * fields unchanged; the strings are replaced by whatever readString yields.
     */
    public void readFrom(JceInputStream _is) {
        this.sTitle = _is.readString(0, false);
        this.sCoverUrl = _is.readString(1, false);
        this.sJumpUrl = _is.readString(2, false);
        this.iType = _is.read(this.iType, 3, false);
        this.lId = _is.read(this.lId, 4, false);
        this.lTimestamp = _is.read(this.lTimestamp, 5, false);

        // The cache is checked and filled just before its single use at tag 6, so the typed read
        // never receives a null prototype.
        if (cache_tReferral == null) {
            cache_tReferral = new ReferInfo();
        }

        this.tReferral = (ReferInfo)_is.read(cache_tReferral, 6, false);
    }

    /**
     * Each nullable field is written only when set, and its tag is left out otherwise; the three
     * numeric fields are always written.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.sTitle) {
            _os.write(this.sTitle, 0);
        }

        if (null != this.sCoverUrl) {
            _os.write(this.sCoverUrl, 1);
        }

        if (null != this.sJumpUrl) {
            _os.write(this.sJumpUrl, 2);
        }

        _os.write(this.iType, 3);
        _os.write(this.lId, 4);
        _os.write(this.lTimestamp, 5);
        if (null != this.tReferral) {
            _os.write(this.tReferral, 6);
        }

    }

    public OperAdInfo(String sTitle, String sCoverUrl, String sJumpUrl, int iType, long lId, long lTimestamp, ReferInfo tReferral) {
        this.sTitle = sTitle;
        this.sCoverUrl = sCoverUrl;
        this.sJumpUrl = sJumpUrl;
        this.iType = iType;
        this.lId = lId;
        this.lTimestamp = lTimestamp;
        this.tReferral = tReferral;
    }

    public String className() {
        return "VF.OperAdInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.OperAdInfo";
    }
}
