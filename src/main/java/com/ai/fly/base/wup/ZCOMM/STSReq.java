/*
 * Wraps a single UserId at tag 0 for a request that carries no other data. readFrom decodes it
 * with a lazily created static template. writeTo writes nothing at all when tId is null, so a
 * default-constructed STSReq encodes to an empty struct body.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class STSReq extends JceStruct implements Cloneable {
    public static UserId cache_tId;
    public UserId tId = null;

    public STSReq() {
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
        new JceDisplayer(stringBuilder, level).display(this.tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return JceUtil.equals(this.tId, ((STSReq) o).tId);
    }

    @Override
    public int hashCode() {
        // With one element, Arrays.hashCode gives 31 + h, where h is JceUtil.hashCode(tId).
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The false flag makes tag 0 optional on read.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
    }

    /**
     * Keeps the given reference, so later changes to that UserId object show up in this request.
     */
    public STSReq(UserId userId) {
        this.tId = userId;
    }

    public String className() {
        return "ZCOMM.STSReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.STSReq";
    }
}
