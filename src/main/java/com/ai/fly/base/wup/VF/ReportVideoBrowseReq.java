/*
 * Request struct sending a UserId and a list of VideoBrowseInfo entries as JCE tags 0 and 1. Both
 * fields are references, so writeTo omits whichever is null, and the no-argument constructor
 * leaves both null. readFrom decodes them using two static templates, cache_tId and
 * cache_vBrowseInfo, which are built on first use and then shared by all instances.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportVideoBrowseReq extends JceStruct implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public UserId tId;
    public ArrayList<VideoBrowseInfo> vBrowseInfo;

    public ReportVideoBrowseReq() {
        this.tId = null;
        this.vBrowseInfo = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReportVideoBrowseReq that = (ReportVideoBrowseReq) o;
        // The whole list is compared through JceUtil, so two requests match only when their entry
        // lists match as well as their UserId.
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.vBrowseInfo, that.vBrowseInfo);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.vBrowseInfo),
        });
    }

    @Override
    public void writeTo(JceOutputStream jceOS) {
        if (null != this.tId) {
            jceOS.write(this.tId, 0);
        }
        if (null != this.vBrowseInfo) {
            jceOS.write(this.vBrowseInfo, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceIS) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceIS.read(cache_tId, 0, false);
        // The list template holds one sample VideoBrowseInfo that tells the stream which struct
        // type to decode each list entry into.
        if (null == cache_vBrowseInfo) {
            cache_vBrowseInfo = new ArrayList();
            cache_vBrowseInfo.add(new VideoBrowseInfo());
        }
        this.vBrowseInfo = (ArrayList) jceIS.read(cache_vBrowseInfo, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.tId, "tId");
        jd.display(this.vBrowseInfo, "vBrowseInfo");
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show in this
     * request.
     */
    public ReportVideoBrowseReq(UserId tId, ArrayList<VideoBrowseInfo> vBrowseInfo) {
        this.tId = tId;
        this.vBrowseInfo = vBrowseInfo;
    }

    public static UserId cache_tId = null;
    public static ArrayList<VideoBrowseInfo> cache_vBrowseInfo = null;

    public String className() {
        return "VF.ReportVideoBrowseReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportVideoBrowseReq";
    }
}
