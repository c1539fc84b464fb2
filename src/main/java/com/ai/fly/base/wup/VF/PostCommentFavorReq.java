/*
 * Encodes a UserId, two longs and an int under Jce tags 0 to 3, and decodes them back in the same
 * order. The UserId template in cache_tId is static: the first readFrom creates it and every later
 * one reuses it. When a tag is absent, the primitive fields fall back to their current values.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentFavorReq extends JceStruct implements Cloneable {
    public static UserId cache_tId;
    public UserId tId;
    public long lMomId;
    public long lCommId;
    public int iOp;

    public PostCommentFavorReq() {
        this.tId = null;
        this.lMomId = 0L;
        this.lCommId = 0L;
        this.iOp = 0;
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
        if (PostCommentFavorReq.cache_tId == null) {
            PostCommentFavorReq.cache_tId = new UserId();
        }
        // The nested struct is read first because it is tag 0. Reading in ascending tag order
        // matches the order in which writeTo emits the tags.
        this.tId = (UserId) jceInputStream.read(PostCommentFavorReq.cache_tId, 0, false);
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        this.lCommId = jceInputStream.read(this.lCommId, 2, false);
        this.iOp = jceInputStream.read(this.iOp, 3, false);
    }

    /**
     * Defaults are set first and then replaced by the arguments. A null tId is kept as null and
     * later omitted by writeTo.
     */
    public PostCommentFavorReq(final UserId tId, final long lMomId, final long lCommId, final int iOp) {
        this.tId = null;
        this.lMomId = 0L;
        this.lCommId = 0L;
        this.iOp = 0;
        this.tId = tId;
        this.lMomId = lMomId;
        this.lCommId = lCommId;
        this.iOp = iOp;
    }

    public String className() {
        return "VF.PostCommentFavorReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentFavorReq";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        // lMomId, lCommId and iOp are always written, so a zero here is sent as an explicit value
        // rather than left out.
        jceOutputStream.write(this.lMomId, 1);
        jceOutputStream.write(this.lCommId, 2);
        jceOutputStream.write(this.iOp, 3);
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.lCommId, "lCommId");
        jceDisplayer.display(this.iOp, "iOp");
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
        final PostCommentFavorReq postCommentFavorReq = (PostCommentFavorReq) o;
        // All four fields must match. The nested UserId goes through JceUtil.equals, so its own
        // equality rules decide that part.
        return JceUtil.equals(this.tId, postCommentFavorReq.tId) && JceUtil.equals(this.lMomId, postCommentFavorReq.lMomId) && JceUtil.equals(this.lCommId, postCommentFavorReq.lCommId) && JceUtil.equals(this.iOp, postCommentFavorReq.iOp);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lCommId), JceUtil.hashCode(this.iOp)});
    }
}
