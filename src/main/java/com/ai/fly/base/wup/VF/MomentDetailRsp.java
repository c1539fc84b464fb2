/*
 * Carries a message string and one MomentWrap in a JCE response, under tags 0 and 1. writeTo omits
 * either field when it is null. readFrom reads the string, then decodes the wrapped moment using a
 * static MomentWrap prototype created on the first read and reused afterwards. display, equals and
 * hashCode all walk the same two fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetailRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public MomentWrap tMomWrap = null;

    public MomentDetailRsp() {
    }

    public MomentDetailRsp(String sMsg, MomentWrap tMomWrap) {
        this.sMsg = sMsg;
        this.tMomWrap = tMomWrap;
    }

    /**
     * Shallow copy, so tMomWrap is shared with the original; null comes back if
     * CloneNotSupportedException is caught.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (null != sMsg) {
            os.write(sMsg, 0);
        }
        // With a null tMomWrap, only the message tag is written, and only if sMsg is non-null.
        if (null != tMomWrap) {
            os.write(tMomWrap, 1);
        }
    }

    /**
     * Appends each field with its label to bd at the given indent level.
     */
    @Override
    public void display(StringBuilder bd, int level) {
        JceDisplayer _os = new JceDisplayer(bd, level);
        _os.display(sMsg, "sMsg");
        _os.display(tMomWrap, "tMomWrap");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MomentDetailRsp other = (MomentDetailRsp) o;
        return JceUtil.equals(this.sMsg, other.sMsg) && JceUtil.equals(this.tMomWrap, other.tMomWrap);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{JceUtil.hashCode(sMsg), JceUtil.hashCode(tMomWrap)});
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Fields are read in tag order, matching writeTo.
        this.sMsg = is.readString(0, false);
        if (null == cache_tMomWrap) {
            cache_tMomWrap = new MomentWrap();
        }
        this.tMomWrap = (MomentWrap) is.read(cache_tMomWrap, 1, false);
    }

    public static MomentWrap cache_tMomWrap;

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentDetailRsp";
    }

    public String className() {
        return "VF.MomentDetailRsp";
    }
}
