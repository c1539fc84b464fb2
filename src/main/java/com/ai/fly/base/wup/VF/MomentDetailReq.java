/*
 * Pairs a UserId struct with a long id in a JCE request, under tags 0 and 1. writeTo drops a null
 * tId but always writes lMomId. readFrom decodes tId against a lazily built static UserId
 * prototype shared by all instances, then reads the long.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetailReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lMomId = 0;

    public MomentDetailReq() {
    }

    public MomentDetailReq(UserId tId, long lMomId) {
        this.tId = tId;
        this.lMomId = lMomId;
    }

    /**
     * The copy is shallow, so clone and original refer to the same UserId; null is returned if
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
        if (null != tId) {
            os.write(tId, 0);
        }
        os.write(lMomId, 1);
    }

    @Override
    public void display(StringBuilder bd, int level) {
        JceDisplayer _os = new JceDisplayer(bd, level);
        _os.display(tId, "tId");
        _os.display(lMomId, "lMomId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MomentDetailReq other = (MomentDetailReq) o;
        return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lMomId, other.lMomId);
    }

    @Override
    public int hashCode() {
        // The hash is built from the same two fields that equals compares, so equal requests hash
        // alike.
        return Arrays.hashCode(new Object[]{JceUtil.hashCode(tId), JceUtil.hashCode(lMomId)});
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Created on the first read and kept in a static field, so later reads skip the
        // allocation.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) is.read(cache_tId, 0, false);
        this.lMomId = is.read(lMomId, 1, false);
    }

    public static UserId cache_tId;

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentDetailReq";
    }

    public String className() {
        return "VF.MomentDetailReq";
    }
}
