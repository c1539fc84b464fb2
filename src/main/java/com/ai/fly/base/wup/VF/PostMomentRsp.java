/*
 * Pairs a message string at JCE tag 0 with a nested moment wrapper struct at tag 1. writeTo skips
 * whichever of the two is null, and readFrom reads both tags as optional. The wrapper is decoded
 * through a static template that is created on the first read and shared by all instances.
 * display, equals and hashCode cover the same two fields in tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentRsp extends JceStruct implements Cloneable {
    /**
     * Prototype the stream uses to build a MomentWrap for tag 1. It is built lazily and shared
     * across all instances.
     */
    public static MomentWrap cache_tMomWrap;
    public String sMsg = "";
    public MomentWrap tMomWrap = null;

    /**
     * An absent tag in the output means the field was null. An empty sMsg is still written at tag
     * 0.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        MomentWrap momentWrap = this.tMomWrap;
        if (momentWrap != null) {
            jceOutputStream.write((JceStruct) momentWrap, 1);
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display((JceStruct) this.tMomWrap, "tMomWrap");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostMomentRsp postMomentRsp = (PostMomentRsp) obj;
        if (!JceUtil.equals(this.sMsg, postMomentRsp.sMsg) || !JceUtil.equals(this.tMomWrap, postMomentRsp.tMomWrap)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For the two field hashes h0 and h1 this yields 961 + 31*h0 + h1.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tMomWrap)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The string comes first to follow tag order, though the reader locates each field by tag.
        this.sMsg = jceInputStream.readString(0, false);
        // The template is created only on the first decode. Every later readFrom passes the same
        // object to the stream.
        if (cache_tMomWrap == null) {
            cache_tMomWrap = new MomentWrap();
        }
        this.tMomWrap = (MomentWrap) jceInputStream.read(cache_tMomWrap, 1, false);
    }

    public PostMomentRsp() {
    }

    public PostMomentRsp(String sMsg, MomentWrap tMomWrap) {
        this.sMsg = sMsg;
        this.tMomWrap = tMomWrap;
    }

    // Shallow copy; returns null if cloning is not supported.
    public Object clone() {
        try {
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            return null;
        }
    }

    public java.lang.String className() {
        return "VF.PostMomentRsp";
    }

    public java.lang.String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentRsp";
    }
}
