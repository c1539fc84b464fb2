/*
 * Request body pairing a caller identity (a UserId under tag 0) with a uid under tag 1, encoded by
 * writeTo and decoded by readFrom in that tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserInfoReq extends JceStruct implements Cloneable {

    public UserId tId = null;

    public long lUid = 0L;

    /**
     * Shared prototype handed to the stream when decoding tag 0; it is created lazily on the first
     * readFrom and then reused by every instance of this class.
     */
    public static UserId cache_tId;


    public UserInfoReq() {
    }

    public UserInfoReq(UserId tId, long lUid) {
        this.tId = tId;
        this.lUid = lUid;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.UserInfoReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserInfoReq";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jd = new JceDisplayer(sb, l);
        jd.display(this.tId, "tId");
        jd.display(this.lUid, "lUid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        UserInfoReq t = (UserInfoReq) o;
        return JceUtil.equals(this.tId, t.tId)
                && JceUtil.equals(this.lUid, t.lUid);
    }

    /**
     * Arrays.hashCode folds the two field hashes h0 and h1 as 31*(31+h0)+h1, which is
     * 961+31*h0+h1, so reordering the array changes every hash.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lUid)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lUid = _is.read(this.lUid, 1, false);
    }

    /**
     * A null tId is skipped, so tag 0 is absent from the output, while lUid is always written
     * under tag 1.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

        _os.write(this.lUid, 1);
    }

}
