/*
 * Wraps a single UserId under Jce tag 0 for encoding and decoding. The struct is optional both
 * ways, so a null tId is simply not written.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PopMsgReq extends JceStruct implements Cloneable {
    /**
     * Shared by every PopMsgReq. It is created on the first readFrom and handed to the stream as
     * the prototype that tells it which struct type to decode.
     */
    public static UserId cache_tId;
    public UserId tId;

    public PopMsgReq() {
        this.tId = null;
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
        if (PopMsgReq.cache_tId == null) {
            PopMsgReq.cache_tId = new UserId();
        }
        // tId takes whatever the stream returns for tag 0, cast back to UserId.
        this.tId = (UserId) jceInputStream.read(PopMsgReq.cache_tId, 0, false);
    }

    public PopMsgReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "VF.PopMsgReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PopMsgReq";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
    }

    @Override
    public void display(StringBuilder sb, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.tId, "tId");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (this.getClass() != object.getClass()) {
            return false;
        }
        PopMsgReq popMsgReq = (PopMsgReq)object;
        return JceUtil.equals(this.tId, popMsgReq.tId);
    }

    @Override
    public int hashCode() {
        // A one-element array still goes through Arrays.hashCode, which gives 31 plus the UserId's
        // hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }
}
