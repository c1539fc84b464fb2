/*
 * Encodes a user identity, a 64-bit id and two int fields as JCE tags 0 to 3. Only the identity
 * can be left out of the output, when it is null. The primitives are always written, so any
 * encoded instance carries tags 1 to 3. readFrom reads every tag as optional and decodes the
 * identity through a static template that all instances share.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentFavorReq extends JceStruct implements Cloneable {
    /**
     * Decoding template for tag 0. It is created lazily in readFrom and reused by every instance
     * after that.
     */
    public static UserId cache_tId;
    public UserId tId = null;
    public long lMomId = 0;
    public int iOp = 0;
    public int iRobot = 0;

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write((JceStruct) userId, 0);
        }
        // Primitives have no null case, so these three tags are emitted even when they hold 0.
        jceOutputStream.write(this.lMomId, 1);
        jceOutputStream.write(this.iOp, 2);
        jceOutputStream.write(this.iRobot, 3);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display((JceStruct) this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.iOp, "iOp");
        jceDisplayer.display(this.iRobot, "iRobot");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostMomentFavorReq postMomentFavorReq = (PostMomentFavorReq) obj;
        // Each field is compared through JceUtil.equals in tag order. The first mismatch returns
        // false.
        if (!JceUtil.equals(this.tId, postMomentFavorReq.tId) || !JceUtil.equals(this.lMomId, postMomentFavorReq.lMomId) || !JceUtil.equals(this.iOp, postMomentFavorReq.iOp) || !JceUtil.equals(this.iRobot, postMomentFavorReq.iRobot)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The four field hashes are folded in tag order, so two instances with the same values in
        // swapped int fields usually hash differently.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.iRobot)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // The current field value is passed as the fallback, so a missing tag leaves the field
        // unchanged, which is 0 on a fresh instance.
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        this.iOp = jceInputStream.read(this.iOp, 2, false);
        this.iRobot = jceInputStream.read(this.iRobot, 3, false);
    }

    public PostMomentFavorReq() {
    }

    /**
     * The parameters follow tag order: identity, id, then the two ints.
     */
    public PostMomentFavorReq(UserId tId, long lMomId, int iOp, int iRobot) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.iOp = iOp;
        this.iRobot = iRobot;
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
        return "VF.PostMomentFavorReq";
    }

    public java.lang.String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentFavorReq";
    }
}
