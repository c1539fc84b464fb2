/*
 * Builds a launch request from an optional UserId and an IMSI string and encodes them as JCE tags
 * 0 and 1. The UserId is a nested struct, and readFrom decodes it through a static UserId template
 * that all LaunchReq instances share and that the first read creates. A null tId or sIMSI is left
 * out on write, so the receiver sees that tag as missing.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 启动请求
 */
public class LaunchReq extends JceStruct implements Cloneable {
    /**
     * Used only by readFrom as the prototype that tells the stream which struct type tag 0 holds.
     */
    public static UserId cache_tId;
    /**
     * UserId 可空
     */
    public UserId tId = null;
    /**
     * string imsi
     */
    public String sIMSI = "";

    /**
     * The copy is shallow, so it shares the same UserId object with the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public LaunchReq() {
    }

    public LaunchReq(UserId tId, String sIMSI) {
        this.tId = tId;
        this.sIMSI = sIMSI;
    }


    /**
     * VF.LaunchReq
     */
    public String className() {
        return "VF.LaunchReq";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LaunchReq";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(sIMSI, "sIMSI");
    }

    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        LaunchReq o = (LaunchReq) _o;
        return JceUtil.equals(this.tId, o.tId)
                && JceUtil.equals(this.sIMSI, o.sIMSI);
    }

    public int hashCode() {
        int[] a = {JceUtil.hashCode(tId),
                JceUtil.hashCode(sIMSI)};
        return Arrays.hashCode(a);
    }

    public void readFrom(JceInputStream _is) {
        // Created lazily on the first read and reused by later reads on any instance.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // sIMSI is read as optional under tag 1, the same tag writeTo uses.
        this.sIMSI = _is.readString(1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId is skipped, so tag 0 is omitted and only the IMSI is sent.
        if (null != tId) {
            _os.write(tId, 0);
        }
        if (null != sIMSI) {
            _os.write(sIMSI, 1);
        }
    }

}
