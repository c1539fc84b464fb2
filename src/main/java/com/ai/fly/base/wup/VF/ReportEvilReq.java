/*
 * Request struct carrying a UserId, two int codes, two long identifiers and an email string as JCE
 * tags 0 through 5. writeTo and readFrom walk the fields in the same tag order, and readFrom
 * decodes the UserId through the static cache_tId template shared by all instances. equals,
 * hashCode and display cover the same six fields, so a field added to one must be added to all of
 * them and to both stream methods.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEvilReq extends JceStruct implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public UserId tId;
    public int iReason;
    public int iType;
    public long lId;
    public long lExId;
    public String sEmail;

    public ReportEvilReq() {
        this.tId = null;
        this.iReason = 0;
        this.iType = 0;
        this.lId = 0L;
        this.lExId = 0L;
        this.sEmail = "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReportEvilReq that = (ReportEvilReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.iReason, that.iReason) &&
                JceUtil.equals(this.iType, that.iType) &&
                JceUtil.equals(this.lId, that.lId) &&
                JceUtil.equals(this.lExId, that.lExId) &&
                JceUtil.equals(this.sEmail, that.sEmail);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.iReason),
                JceUtil.hashCode(this.iType),
                JceUtil.hashCode(this.lId),
                JceUtil.hashCode(this.lExId),
                JceUtil.hashCode(this.sEmail),
        });
    }

    @Override
    public void writeTo(JceOutputStream jceOS) {
        // The reference fields tId and sEmail are written only when non-null, while the four
        // numeric fields are always written; for example, a default request emits tags 1 to 4 as
        // zeros and tag 5 as an empty string, but no tag 0.
        if (null != this.tId) {
            jceOS.write(this.tId, 0);
        }
        jceOS.write(this.iReason, 1);
        jceOS.write(this.iType, 2);
        jceOS.write(this.lId, 3);
        jceOS.write(this.lExId, 4);
        if (null != this.sEmail) {
            jceOS.write(this.sEmail, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream jceIS) {
        // The UserId template is built once on the first read and kept for every later read by any
        // instance.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceIS.read(cache_tId, 0, false);
        // Each numeric read passes the current field value as the fallback the stream returns when
        // that tag is missing, so an absent tag leaves the field's current value unchanged.
        this.iReason = jceIS.read(this.iReason, 1, false);
        this.iType = jceIS.read(this.iType, 2, false);
        this.lId = jceIS.read(this.lId, 3, false);
        this.lExId = jceIS.read(this.lExId, 4, false);
        this.sEmail = jceIS.readString(5, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.tId, "tId");
        jd.display(this.iReason, "iReason");
        jd.display(this.iType, "iType");
        jd.display(this.lId, "lId");
        jd.display(this.lExId, "lExId");
        jd.display(this.sEmail, "sEmail");
    }

    public ReportEvilReq(UserId tId, int iReason, int iType, long lId, long lExId, String sEmail) {
        this.tId = tId;
        this.iReason = iReason;
        this.iType = iType;
        this.lId = lId;
        this.lExId = lExId;
        this.sEmail = sEmail;
    }

    public static UserId cache_tId = null;

    public String className() {
        return "VF.ReportEvilReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportEvilReq";
    }
}
