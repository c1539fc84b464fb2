/*
 * Holds a login reply: a message, an optional UserProfile, an int new-user flag and a token
 * string, on JCE tags 0 to 3. readFrom decodes the nested profile through a static UserProfile
 * template shared by all instances and built on the first read. writeTo uses the same tags,
 * leaving out null reference fields and always writing iNew. equals, hashCode and display cover
 * all four fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 登陆的返回
 */
public class LoginRsp extends JceStruct implements Cloneable {
    /**
     * Used only by readFrom as the prototype for decoding tag 1; it is created once and shared by
     * every LoginRsp.
     */
    public static UserProfile cache_tProfile;
    /**
     * string 错误信息
     */
    public String sMsg = "";
    /**
     * UserProfile 可空
     */
    public UserProfile tProfile = null;
    /**
     * int 是否新用户的标示
     */
    public int iNew = 0;
    /**
     * string token
     */
    public String sToken = "";

    /**
     * The copy is shallow, so it shares the same UserProfile object as the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public LoginRsp() {
    }

    public LoginRsp(String sMsg, UserProfile tProfile, int iNew, String sToken) {
        this.sMsg = sMsg;
        this.tProfile = tProfile;
        this.iNew = iNew;
        this.sToken = sToken;
    }


    /**
     * VF.LoginRsp
     */
    public String className() {
        return "VF.LoginRsp";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LoginRsp";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMsg, "sMsg");
        _ds.display(tProfile, "tProfile");
        _ds.display(iNew, "iNew");
        _ds.display(sToken, "sToken");
    }

    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        // Two replies are equal only when message, profile, flag and token all match.
        LoginRsp o = (LoginRsp) _o;
        return JceUtil.equals(this.sMsg, o.sMsg)
                && JceUtil.equals(this.tProfile, o.tProfile)
                && JceUtil.equals(this.iNew, o.iNew)
                && JceUtil.equals(this.sToken, o.sToken);
    }

    public int hashCode() {
        int[] a = {JceUtil.hashCode(sMsg),
                JceUtil.hashCode(tProfile),
                JceUtil.hashCode(iNew),
                JceUtil.hashCode(sToken)};
        return Arrays.hashCode(a);
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Lazily built on the first read; later reads reuse the same template.
        if (null == cache_tProfile) {
            cache_tProfile = new UserProfile();
        }
        this.tProfile = (UserProfile) _is.read(cache_tProfile, 1, false);
        // The current iNew is passed as the default, so a missing tag 2 leaves it unchanged, 0 on
        // a fresh instance.
        this.iNew = _is.read(this.iNew, 2, false);
        this.sToken = _is.readString(3, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Null sMsg, tProfile and sToken are skipped, so their tags are absent in the output.
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
        if (null != tProfile) {
            _os.write(tProfile, 1);
        }
        // iNew is a primitive and is written every time, even when it is 0.
        _os.write(iNew, 2);
        if (null != sToken) {
            _os.write(sToken, 3);
        }
    }

}
