/*
 * Packs a nested UserId at tag 0 and two long ids at tags 1 and 2 into a JCE struct. The fields
 * are read, written, displayed, compared and hashed in that tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveCommentReq extends JceStruct implements Cloneable {
    /**
     * Read template for the UserId at tag 0. It is created on the first readFrom and shared by
     * every instance.
     */
    public static UserId cache_tId;
    public UserId tId = null;
    public long lMomId = 0L;
    public long lCommId = 0L;

    public String className() {
        return "VF.RemoveCommentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveCommentReq";
    }

    /**
     * Returns super.clone(), or null if CloneNotSupportedException is swallowed.
     */
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.lCommId, "lCommId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            RemoveCommentReq t = (RemoveCommentReq)o;
            return !JceUtil.equals(this.tId, t.tId) ? false : (!JceUtil.equals(this.lMomId, t.lMomId) ? false : JceUtil.equals(this.lCommId, t.lCommId));
        }
    }

    /**
     * With field hashes a, b and c, Arrays.hashCode computes ((31 + a) * 31 + b) * 31 + c, which
     * is 29791 + 961a + 31b + c.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lMomId),
                JceUtil.hashCode(this.lCommId)});
    }

    /**
     * Both longs pass their current values as fallbacks, so absent tags 1 or 2 leave them
     * unchanged.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)_is.read(cache_tId, 0, false);
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.lCommId = _is.read(this.lCommId, 2, false);
    }

    /**
     * A null tId drops tag 0, but both longs are always written.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }

        _os.write(this.lMomId, 1);
        _os.write(this.lCommId, 2);
    }

    /**
     * Stores the arguments as given; tId may be null.
     */
    public RemoveCommentReq(UserId tId, long lMomId, long lCommId) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lCommId = lCommId;
    }

    public RemoveCommentReq() {
    }
}
