/*
 * Holds the launch reply, a single country string, and encodes it as optional JCE tag 0. equals,
 * hashCode and display use only sCountry, and the class keeps no shared state.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 启动响应
 */
public class LaunchRsp extends JceStruct implements Cloneable {
    /**
     * string 国家
     */
    public String sCountry = "";

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public LaunchRsp() {
    }

    /**
     * A null country is stored as given, and writeTo will then write no field.
     */
    public LaunchRsp(String sCountry) {
        this.sCountry = sCountry;
    }


    /**
     * VF.LaunchRsp
     */
    public String className() {
        return "VF.LaunchRsp";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LaunchRsp";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCountry, "sCountry");
    }

    /**
     * Comparing getClass means a subclass instance never equals a LaunchRsp.
     */
    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        LaunchRsp o = (LaunchRsp) _o;
        return JceUtil.equals(this.sCountry, o.sCountry);
    }

    /**
     * With one field the result is 31 + JceUtil.hashCode(sCountry).
     */
    public int hashCode() {
        int[] a = {JceUtil.hashCode(sCountry)};
        return Arrays.hashCode(a);
    }

    /**
     * Tag 0 must stay in step with writeTo; the field is read as optional.
     */
    public void readFrom(JceInputStream _is) {
        this.sCountry = _is.readString(0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Only a null value is skipped; an empty string is still written under tag 0.
        if (null != sCountry) {
            _os.write(sCountry, 0);
        }
    }

}
