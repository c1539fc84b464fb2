/*
 * Request struct describing one download event: a UserId, a long identifier lMomId and two
 * material strings, encoded as JCE tags 0 to 3. writeTo and readFrom keep the same tag order, and
 * readFrom decodes the UserId through the static cache_tId template shared across instances.
 * equals, hashCode and display all list the same four fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportVideoDownloadReq extends JceStruct implements Cloneable {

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

    public ReportVideoDownloadReq() {
        // Only tId starts null; the two strings start empty, so a default request writes tags 1, 2
        // and 3 but not tag 0.
        this.tId = null;
        this.lMomId = 0L;
        this.sMaterialId = "";
        this.sMaterialType = "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReportVideoDownloadReq that = (ReportVideoDownloadReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.lMomId, that.lMomId) &&
                JceUtil.equals(this.sMaterialId, that.sMaterialId) &&
                JceUtil.equals(this.sMaterialType, that.sMaterialType);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lMomId),
                JceUtil.hashCode(this.sMaterialId),
                JceUtil.hashCode(this.sMaterialType),
        });
    }

    @Override
    public void writeTo(JceOutputStream jceOS) {
        if (null != this.tId) {
            jceOS.write(this.tId, 0);
        }
        jceOS.write(this.lMomId, 1);
        // The string tags are skipped only for null values, which the four-argument constructor
        // can store; an empty string is still written.
        if (null != this.sMaterialId) {
            jceOS.write(this.sMaterialId, 2);
        }
        if (null != this.sMaterialType) {
            jceOS.write(this.sMaterialType, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceIS) {
        // Built on the first read by any instance and reused afterwards, since the template field
        // is static.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceIS.read(cache_tId, 0, false);
        // The current lMomId is handed in as the value kept when tag 1 is missing, so reading a
        // stream without it leaves the field as it was.
        this.lMomId = jceIS.read(this.lMomId, 1, false);
        this.sMaterialId = jceIS.readString(2, false);
        this.sMaterialType = jceIS.readString(3, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.tId, "tId");
        jd.display(this.lMomId, "lMomId");
        jd.display(this.sMaterialId, "sMaterialId");
        jd.display(this.sMaterialType, "sMaterialType");
    }

    public ReportVideoDownloadReq(UserId tId, long lMomId, String sMaterialId, String sMaterialType) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.sMaterialId = sMaterialId;
        this.sMaterialType = sMaterialType;
    }

    public static UserId cache_tId = null;

    public String className() {
        return "VF.ReportVideoDownloadReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportVideoDownloadReq";
    }
}
