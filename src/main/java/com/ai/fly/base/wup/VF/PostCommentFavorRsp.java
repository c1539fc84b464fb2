/*
 * Carries a string and an int under Jce tags 0 and 1. readFrom and writeTo use the same tags, so a
 * reply written by one side decodes into the same two fields on the other.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentFavorRsp extends JceStruct implements Cloneable {
    public String sMsg;
    public int iOp;

    /**
     * sMsg defaults to empty, so a reply built with this constructor writes both tags.
     */
    public PostCommentFavorRsp() {
        this.sMsg = "";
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
        this.sMsg = jceInputStream.readString(0, false);
        // The current iOp is the fallback, so on a fresh instance an absent tag 1 leaves it at 0.
        this.iOp = jceInputStream.read(this.iOp, 1, false);
    }

    public PostCommentFavorRsp(final String sMsg, final int iOp) {
        this.sMsg = "";
        this.iOp = 0;
        this.sMsg = sMsg;
        this.iOp = iOp;
    }

    public String className() {
        return "VF.PostCommentFavorRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentFavorRsp";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Only sMsg can be omitted. iOp is always written.
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 0);
        }
        jceOutputStream.write(this.iOp, 1);
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.sMsg, "sMsg");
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
        final PostCommentFavorRsp postCommentFavorRsp = (PostCommentFavorRsp) o;
        return JceUtil.equals(this.sMsg, postCommentFavorRsp.sMsg) && JceUtil.equals(this.iOp, postCommentFavorRsp.iOp);
    }

    @Override
    public int hashCode() {
        // With per-field hashes x for sMsg and y for iOp, Arrays.hashCode returns 31*(31*1 + x) +
        // y. That is 961 + 31x + y in int arithmetic, which wraps on overflow.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iOp)});
    }
}
