/*
 * Request struct for a play event that adds an int iDuration at tag 4 to the download layout,
 * where a UserId, long lMomId and two material strings occupy tags 0 to 3. writeTo emits the tags
 * in ascending order and readFrom reads them back in the same order, decoding the UserId through
 * the static cache_tId template that every instance shares. The field list in equals, hashCode and
 * display matches the tag list, so adding a field means touching all five methods.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportVideoPlayReq extends JceStruct implements Cloneable {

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
    public String sMaterialId;
    public String sMaterialType;
    public int iDuration;

    public ReportVideoPlayReq() {
        // tId alone defaults to null; a default request therefore writes tags 1 to 4, with 0 for
        // the numbers and empty strings, and omits tag 0.
        this.tId = null;
        this.lMomId = 0L;
        this.sMaterialId = "";
        this.sMaterialType = "";
        this.iDuration = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReportVideoPlayReq that = (ReportVideoPlayReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.lMomId, that.lMomId) &&
                JceUtil.equals(this.sMaterialId, that.sMaterialId) &&
                JceUtil.equals(this.sMaterialType, that.sMaterialType) &&
                JceUtil.equals(this.iDuration, that.iDuration);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lMomId),
                JceUtil.hashCode(this.sMaterialId),
                JceUtil.hashCode(this.sMaterialType),
                JceUtil.hashCode(this.iDuration),
        });
    }

    @Override
    public void writeTo(JceOutputStream jceOS) {
        if (null != this.tId) {
            jceOS.write(this.tId, 0);
        }
        jceOS.write(this.lMomId, 1);
        if (null != this.sMaterialId) {
            jceOS.write(this.sMaterialId, 2);
        }
        if (null != this.sMaterialType) {
            jceOS.write(this.sMaterialType, 3);
        }
        // iDuration is a primitive, so it is always written, even when zero.
        jceOS.write(this.iDuration, 4);
    }

    @Override
    public void readFrom(JceInputStream jceIS) {
        // Lazily creates the shared template once; later reads from any instance reuse it.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceIS.read(cache_tId, 0, false);
        this.lMomId = jceIS.read(this.lMomId, 1, false);
        this.sMaterialId = jceIS.readString(2, false);
        this.sMaterialType = jceIS.readString(3, false);
        // As with lMomId, the current value is passed as the fallback for a missing tag, so a
        // stream lacking tag 4 leaves iDuration unchanged.
        this.iDuration = jceIS.read(this.iDuration, 4, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.tId, "tId");
        jd.display(this.lMomId, "lMomId");
        jd.display(this.sMaterialId, "sMaterialId");
        jd.display(this.sMaterialType, "sMaterialType");
        jd.display(this.iDuration, "iDuration");
    }

    public ReportVideoPlayReq(UserId tId, long lMomId, String sMaterialId, String sMaterialType, int iDuration) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.sMaterialId = sMaterialId;
        this.sMaterialType = sMaterialType;
        this.iDuration = iDuration;
    }

    public static UserId cache_tId = null;

    public String className() {
        return "VF.ReportVideoPlayReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportVideoPlayReq";
    }
}
