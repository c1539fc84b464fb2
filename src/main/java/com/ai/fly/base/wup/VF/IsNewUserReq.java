/*
 * Wraps a single device id string for a new-user check and encodes it as optional JCE tag 0.
 * equals, hashCode and display all look only at sGuid.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 是否是新用户
 */
public class IsNewUserReq extends JceStruct implements Cloneable {
    /**
     * string 设备id
     */
    public String sGuid = "";

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public IsNewUserReq() {
    }

    /**
     * A null sGuid is stored as given; writeTo then writes no field at all, producing an empty
     * struct.
     */
    public IsNewUserReq(String sGuid) {
        this.sGuid = sGuid;
    }


    /**
     * VF.IsNewUserReq
     */
    public String className() {
        return "VF.IsNewUserReq";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.IsNewUserReq";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sGuid, "sGuid");
    }

    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        IsNewUserReq o = (IsNewUserReq) _o;
        return JceUtil.equals(this.sGuid, o.sGuid);
    }

    /**
     * With one field the result is 31 + JceUtil.hashCode(sGuid), so equal ids give equal hashes.
     */
    public int hashCode() {
        int[] a = {JceUtil.hashCode(sGuid)};
        return Arrays.hashCode(a);
    }

    /**
     * Tag 0 here must match the tag used in writeTo.
     */
    public void readFrom(JceInputStream _is) {
        this.sGuid = _is.readString(0, false);
    }

    /**
     * Only a null sGuid is skipped; the default empty string is still written under tag 0.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != sGuid) {
            _os.write(sGuid, 0);
        }
    }

}
