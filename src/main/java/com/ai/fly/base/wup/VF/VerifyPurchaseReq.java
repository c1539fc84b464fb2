/*
 * Request asking for a purchase to be verified. It carries the caller's UserId (tag 0), a goods
 * type and goods id (tags 1 and 2), and a GooglePurchase record (tag 3), all moved through the JCE
 * tagged format. readFrom and writeTo visit the tags in the same ascending order, and each nested
 * struct is decoded through its own lazily built static prototype.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseReq extends JceStruct implements Cloneable {

    public UserId tId = null;

    public int iGoodsType = 0;

    public long lGoodsId = 0L;

    public GooglePurchase tGgPurchase = null;

    /**
     * Both prototypes are static, so every instance shares them; readFrom creates each one only
     * while it is still null.
     */
    public static UserId cache_tId;
    public static GooglePurchase cache_tGgPurchase;


    public VerifyPurchaseReq() {
    }

    public VerifyPurchaseReq(UserId tId, int iGoodsType, long lGoodsId, GooglePurchase tGgPurchase) {
        this.tId = tId;
        this.iGoodsType = iGoodsType;
        this.lGoodsId = lGoodsId;
        this.tGgPurchase = tGgPurchase;
    }

    public Object clone() {
        Object o = null;
        try {
            // The cast result is stored in an Object variable, so callers still receive Object and
            // must cast it themselves.
            o = (VerifyPurchaseReq) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.VerifyPurchaseReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VerifyPurchaseReq";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jd = new JceDisplayer(sb, l);
        jd.display(this.tId, "tId");
        jd.display(this.iGoodsType, "iGoodsType");
        jd.display(this.lGoodsId, "lGoodsId");
        jd.display(this.tGgPurchase, "tGgPurchase");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        VerifyPurchaseReq t = (VerifyPurchaseReq) o;
        return JceUtil.equals(this.tId, t.tId)
                && JceUtil.equals(this.iGoodsType, t.iGoodsType)
                && JceUtil.equals(this.lGoodsId, t.lGoodsId)
                && JceUtil.equals(this.tGgPurchase, t.tGgPurchase);

    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.iGoodsType),
                JceUtil.hashCode(this.lGoodsId),
                JceUtil.hashCode(this.tGgPurchase)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iGoodsType = _is.read(this.iGoodsType, 1, false);
        this.lGoodsId = _is.read(this.lGoodsId, 2, false);
        // The GooglePurchase prototype is built only after tags 0 to 2 have been read, just before
        // tag 3 is decoded.
        if (cache_tGgPurchase == null) {
            cache_tGgPurchase = new GooglePurchase();
        }

        this.tGgPurchase = (GooglePurchase) _is.read(cache_tGgPurchase, 3, false);
    }

    /**
     * Only the two nested structs are null-checked; the int and the long are always written, so
     * the output always contains tags 1 and 2.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

        _os.write(this.iGoodsType, 1);
        _os.write(this.lGoodsId, 2);
        if (null != this.tGgPurchase) {
            _os.write(this.tGgPurchase, 3);
        }

    }

}
