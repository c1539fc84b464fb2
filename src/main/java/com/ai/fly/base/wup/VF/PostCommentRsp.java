/*
 * Holds a string and a nested CommentWrap under Jce tags 0 and 1. On first use, readFrom builds a
 * shared static CommentWrap template so the stream knows which struct to decode for tag 1. writeTo
 * omits either member when it is null.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentRsp extends JceStruct implements Cloneable {
    public String sMsg;
    /**
     * Static and shared by all PostCommentRsp instances. Only readFrom fills it, so it stays null
     * until the first decode.
     */
    public static CommentWrap cache_tComment;
    public CommentWrap tComment;

    public PostCommentRsp() {
        this.sMsg = "";
        this.tComment = null;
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
        if (PostCommentRsp.cache_tComment == null) {
            PostCommentRsp.cache_tComment = new CommentWrap();
        }
        this.tComment = (CommentWrap) jceInputStream.read(PostCommentRsp.cache_tComment, 1, false);
    }

    public PostCommentRsp(final String sMsg, final CommentWrap tComment) {
        // The defaults are overwritten at once, so a null tComment argument stays null.
        this.sMsg = "";
        this.tComment = null;
        this.sMsg = sMsg;
        this.tComment = tComment;
    }

    public String className() {
        return "VF.PostCommentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentRsp";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 0);
        }
        // A reply without a comment carries only tag 0 on the wire.
        if (this.tComment != null) {
            jceOutputStream.write(this.tComment, 1);
        }
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.tComment, "tComment");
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
        final PostCommentRsp postCommentRsp = (PostCommentRsp) o;
        // Because the class check uses getClass, a subclass instance never equals a
        // PostCommentRsp.
        return JceUtil.equals(this.sMsg, postCommentRsp.sMsg) && JceUtil.equals(this.tComment, postCommentRsp.tComment);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tComment)});
    }
}
