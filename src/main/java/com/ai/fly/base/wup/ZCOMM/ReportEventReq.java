/*
 * Carries an event report: a nested UserId at tag 0, a type string at tag 1 and a content string
 * at tag 2. It follows the same pattern as the other request structs. A lazily built static UserId
 * template decodes tag 0, every read is optional, and writes omit null fields.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEventReq extends JceStruct implements Cloneable {
    /**
     * Shared across all instances and created only on the first readFrom. It serves as the decode
     * template, while the decoded value is assigned to tId.
     */
    public static UserId cache_tId;
    public String sContent = "";
    public String sType = "";
    public UserId tId = null;

    public ReportEventReq() {
    }

    @Override
    public Object clone() {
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
        displayer.display(this.tId, "tId");
        displayer.display(this.sType, "sType");
        displayer.display(this.sContent, "sContent");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportEventReq reportEventReq = (ReportEventReq) o;
        return JceUtil.equals(this.tId, reportEventReq.tId) && JceUtil.equals(this.sType, reportEventReq.sType)
                && JceUtil.equals(this.sContent, reportEventReq.sContent);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sType),
                JceUtil.hashCode(this.sContent)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Tags are read in the order 0, 1, 2, matching writeTo; changing a number here without
        // changing it there breaks the round trip.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sType = jceInputStream.readString(1, false);
        this.sContent = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Example: new ReportEventReq(null, "click", null) encodes only tag 1, since tId and
        // sContent are null and their writes are skipped.
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        String type = this.sType;
        if (type != null) {
            jceOutputStream.write(type, 1);
        }
        String content = this.sContent;
        if (content != null) {
            jceOutputStream.write(content, 2);
        }
    }

    /**
     * Stores the arguments as given without null checks; any null is then skipped by writeTo.
     */
    public ReportEventReq(UserId userId, String type, String content) {
        this.tId = userId;
        this.sType = type;
        this.sContent = content;
    }

    public String className() {
        return "ZCOMM.ReportEventReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.ReportEventReq";
    }
}
