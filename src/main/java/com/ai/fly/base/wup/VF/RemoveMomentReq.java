/*
 * Request struct pairing a UserId with a long identifier, lMomId, encoded as JCE tags 0 and 1.
 * writeTo emits the fields in tag order and readFrom reads the same tags back, using the shared
 * static cache_tId as the template for decoding the UserId.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveMomentReq extends JceStruct implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public UserId tId;
    public long lMomId;

    public RemoveMomentReq() {
        this.tId = null;
        this.lMomId = 0L;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoveMomentReq that = (RemoveMomentReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.lMomId, that.lMomId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lMomId),
        });
    }

    @Override
    public void writeTo(JceOutputStream jceOS) {
        // A null tId is left out of the stream entirely; the default constructor leaves it null,
        // so a default request carries only tag 1.
        if (null != this.tId) {
            jceOS.write(this.tId, 0);
        }
        jceOS.write(this.lMomId, 1);
    }

    @Override
    public void readFrom(JceInputStream jceIS) {
        // The template is created lazily on the first read and then reused by every instance,
        // since the field is static.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceIS.read(cache_tId, 0, false);
        // The current lMomId is passed as the fallback the stream keeps when tag 1 is absent, so a
        // fresh instance reads 0 there.
        this.lMomId = jceIS.read(this.lMomId, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.tId, "tId");
        jd.display(this.lMomId, "lMomId");
    }

    public RemoveMomentReq(UserId tId, long lMomId) {
        this.tId = tId;
        this.lMomId = lMomId;
    }

    public static UserId cache_tId = null;

    public String className() {
        return "VF.RemoveMomentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveMomentReq";
    }
}
