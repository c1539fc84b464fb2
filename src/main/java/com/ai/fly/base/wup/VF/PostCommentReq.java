/*
 * Packs a UserId, a string and four numeric values into Jce tags 0 to 5, and reads them back the
 * same way. The UserId type template lives in a static field that the first readFrom fills and all
 * instances share. The string and the nested struct are written only when non-null, while the
 * longs and the int are always written. equals, hashCode and display each cover all six fields in
 * tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentReq extends JceStruct implements Cloneable {
    public static UserId cache_tId;
    public UserId tId;
    public long lMomId;
    public String sContent;
    public long lParentCommId;
    public long lReplyToUid;
    public int iRobot;

    /**
     * tId starts null while sContent starts empty, so a default instance omits tag 0 but still
     * writes tag 2.
     */
    public PostCommentReq() {
        this.tId = null;
        this.lMomId = 0L;
        this.sContent = "";
        this.lParentCommId = 0L;
        this.lReplyToUid = 0L;
        this.iRobot = 0;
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
        // The template is built only once. Later calls reuse the same UserId object as the
        // stream's prototype.
        if (PostCommentReq.cache_tId == null) {
            PostCommentReq.cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(PostCommentReq.cache_tId, 0, false);
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        // sContent is read without a fallback argument, unlike the numeric fields around it.
        this.sContent = jceInputStream.readString(2, false);
        this.lParentCommId = jceInputStream.read(this.lParentCommId, 3, false);
        this.lReplyToUid = jceInputStream.read(this.lReplyToUid, 4, false);
        this.iRobot = jceInputStream.read(this.iRobot, 5, false);
    }

    /**
     * The first six assignments restore the no-arg defaults and are then replaced by the
     * arguments, so none of the defaults survive.
     */
    public PostCommentReq(final UserId tId, final long lMomId, final String sContent, final long lParentCommId, final long lReplyToUid, final int iRobot) {
        this.tId = null;
        this.lMomId = 0L;
        this.sContent = "";
        this.lParentCommId = 0L;
        this.lReplyToUid = 0L;
        this.iRobot = 0;
        this.tId = tId;
        this.lMomId = lMomId;
        this.sContent = sContent;
        this.lParentCommId = lParentCommId;
        this.lReplyToUid = lReplyToUid;
        this.iRobot = iRobot;
    }

    public String className() {
        return "VF.PostCommentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentReq";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
        // Skipping a null sContent leaves a gap at tag 2, between the always-written tags 1 and 3.
        // Every read in readFrom is optional, so it tolerates the gap.
        if (this.sContent != null) {
            jceOutputStream.write(this.sContent, 2);
        }
        jceOutputStream.write(this.lParentCommId, 3);
        jceOutputStream.write(this.lReplyToUid, 4);
        jceOutputStream.write(this.iRobot, 5);
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.sContent, "sContent");
        jceDisplayer.display(this.lParentCommId, "lParentCommId");
        jceDisplayer.display(this.lReplyToUid, "lReplyToUid");
        jceDisplayer.display(this.iRobot, "iRobot");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final PostCommentReq postCommentReq = (PostCommentReq) o;
        return JceUtil.equals(this.tId, postCommentReq.tId) && JceUtil.equals(this.lMomId, postCommentReq.lMomId) && JceUtil.equals(this.sContent, postCommentReq.sContent) && JceUtil.equals(this.lParentCommId, postCommentReq.lParentCommId) && JceUtil.equals(this.lReplyToUid, postCommentReq.lReplyToUid) && JceUtil.equals(this.iRobot, postCommentReq.iRobot);
    }

    @Override
    public int hashCode() {
        // The six hashes fold as 31*h + next, starting from h = 1. Each position carries a
        // different weight, so swapping two field values generally changes the result.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.lParentCommId), JceUtil.hashCode(this.lReplyToUid), JceUtil.hashCode(this.iRobot)});
    }
}
