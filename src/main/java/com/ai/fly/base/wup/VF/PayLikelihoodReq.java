/*
 * Request struct holding a nested UserId at tag 0 and an int iProb at tag 1, which readFrom
 * decodes and writeTo encodes in that order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 付费可能性
 */
public class PayLikelihoodReq extends JceStruct implements Cloneable {
    /**
     * Prototype for decoding tag 0, created on the first readFrom and shared by all instances as a
     * static field.
     */
    public static UserId cache_tId;
    public UserId tId = null;
    public int iProb = 0;


    public PayLikelihoodReq() {
    }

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
        _ds.display(this.iProb, "iProb");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            PayLikelihoodReq t = (PayLikelihoodReq)o;
            return JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.iProb, t.iProb);
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iProb)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // Absent tags do not fail: tId takes the result of the optional read, and iProb keeps its
        // current value, which is 0 on a new instance.
        this.tId = (UserId)_is.read(cache_tId, 0, false);
        this.iProb = _is.read(this.iProb, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId leaves tag 0 out of the output, while iProb is always written, even when it
        // is 0.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

        _os.write(this.iProb, 1);
    }

    public PayLikelihoodReq(UserId tId, int iProb) {
        this.tId = tId;
        this.iProb = iProb;
    }

    public String className() {
        return "VF.PayLikelihoodReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PayLikelihoodReq";
    }
}
