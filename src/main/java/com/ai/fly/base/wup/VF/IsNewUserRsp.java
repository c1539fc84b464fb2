/*
 * Holds the reply to the new-user check: an int flag marking a new user and an int creation time,
 * encoded as JCE tags 0 and 1. Both fields are primitives, so writeTo emits both every time and no
 * null checks are needed. readFrom passes each field's current value as the default kept when a
 * tag is missing.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class IsNewUserRsp extends JceStruct implements Cloneable {
    /**
     * int 是否新用户标记
     */
    public int iTag = 0;
    /**
     * int 创建时间
     */
    public int iCreateTime = 0;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public IsNewUserRsp() {
    }

    /**
     * No range checks are made; any int value is stored and later sent as is.
     */
    public IsNewUserRsp(int iTag, int iCreateTime) {
        this.iTag = iTag;
        this.iCreateTime = iCreateTime;
    }


    /**
     * VF.IsNewUserRsp
     */
    public String className() {
        return "VF.IsNewUserRsp";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.IsNewUserRsp";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iTag, "iTag");
        _ds.display(iCreateTime, "iCreateTime");
    }

    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        IsNewUserRsp o = (IsNewUserRsp) _o;
        // Both ints are compared by value, so two replies match only when flag and creation time
        // are equal.
        return JceUtil.equals(this.iTag, o.iTag)
                && JceUtil.equals(this.iCreateTime, o.iCreateTime);
    }

    /**
     * For two fields the result is 31*(31 + hTag) + hTime, where hTag and hTime are the JceUtil
     * hashes of iTag and iCreateTime.
     */
    public int hashCode() {
        int[] a = {JceUtil.hashCode(iTag),
                JceUtil.hashCode(iCreateTime)};
        return Arrays.hashCode(a);
    }

    /**
     * If tag 0 or tag 1 is absent, the matching field keeps its current value, which is 0 on a
     * fresh instance.
     */
    public void readFrom(JceInputStream _is) {
        this.iTag = _is.read(this.iTag, 0, false);
        this.iCreateTime = _is.read(this.iCreateTime, 1, false);
    }

    /**
     * Nothing is skipped here: a zero value is still written under its tag.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(iTag, 0);
        _os.write(iCreateTime, 1);
    }

}
