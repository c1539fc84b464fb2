/*
 * Carries one purchase record made of four strings (package name, product id, subscription id and
 * purchase token) and converts it to and from JCE tagged fields 0 to 3. readFrom and writeTo must
 * give each field the same tag, because the tag, not the position, is what pairs a value with its
 * field on the other side. equals and hashCode both use all four fields, so two records match only
 * when every string matches. The class keeps no cached templates and no shared state.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 谷歌内购信息
 */
public class GooglePurchase extends JceStruct implements Cloneable {
    /**
     * string 包名
     */
    public String sPackageName = "";
    /**
     * string 产品id
     */
    public String sProductId = "";
    /**
     * string 订阅id
     */
    public String sSubscriptionId = "";
    /**
     * string 购买的token
     */
    public String sPurchaseToken = "";

    /**
     * Object.clone gives a shallow copy; the fields are immutable strings, so changing a field on
     * the copy does not affect the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public GooglePurchase() {
    }

    /**
     * Arguments are stored as given; a null here makes writeTo skip that field's tag.
     */
    public GooglePurchase(String sPackageName, String sProductId, String sSubscriptionId, String sPurchaseToken) {
        this.sPackageName = sPackageName;
        this.sProductId = sProductId;
        this.sSubscriptionId = sSubscriptionId;
        this.sPurchaseToken = sPurchaseToken;
    }


    /**
     * VF.GooglePurchase
     */
    public String className() {
        return "VF.GooglePurchase";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.GooglePurchase";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sPackageName, "sPackageName");
        _ds.display(sProductId, "sProductId");
        _ds.display(sSubscriptionId, "sSubscriptionId");
        _ds.display(sPurchaseToken, "sPurchaseToken");
    }

    /**
     * Comparing getClass means a subclass instance is never equal to a GooglePurchase, even with
     * the same four strings.
     */
    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        GooglePurchase o = (GooglePurchase) _o;
        return JceUtil.equals(this.sPackageName, o.sPackageName)
                && JceUtil.equals(this.sProductId, o.sProductId)
                && JceUtil.equals(this.sSubscriptionId, o.sSubscriptionId)
                && JceUtil.equals(this.sPurchaseToken, o.sPurchaseToken);
    }

    /**
     * Arrays.hashCode starts at 1 and folds each value in as 31*h + x, so for field hashes a, b,
     * c, d the result is (((31 + a)*31 + b)*31 + c)*31 + d; equal records give equal hashes.
     */
    public int hashCode() {
        int[] a = {JceUtil.hashCode(sPackageName),
                JceUtil.hashCode(sProductId),
                JceUtil.hashCode(sSubscriptionId),
                JceUtil.hashCode(sPurchaseToken)};
        return Arrays.hashCode(a);
    }

    /**
     * Each string is read as optional (the false flag), in tag order 0 to 3, matching writeTo.
     */
    public void readFrom(JceInputStream _is) {
        this.sPackageName = _is.readString(0, false);
        this.sProductId = _is.readString(1, false);
        this.sSubscriptionId = _is.readString(2, false);
        this.sPurchaseToken = _is.readString(3, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Null strings are skipped and their tag is absent from the output, while the empty-string
        // defaults are still written.
        if (null != sPackageName) {
            _os.write(sPackageName, 0);
        }
        if (null != sProductId) {
            _os.write(sProductId, 1);
        }
        if (null != sSubscriptionId) {
            _os.write(sSubscriptionId, 2);
        }
        if (null != sPurchaseToken) {
            _os.write(sPurchaseToken, 3);
        }
    }

}
