/*
 * Carries a login request: an optional UserId, an int login method and three strings (openid, id
 * token and business token), on JCE tags 0 through 4. readFrom decodes them in tag order, using a
 * static UserId template that every LoginReq shares and that the first call creates. writeTo emits
 * the same tags, skipping any null reference field but always writing iLoginMethod. equals,
 * hashCode and display all cover the five fields, so a field added or removed must be handled in
 * each of them and in both stream methods.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 登陆请求
 */
public class LoginReq extends JceStruct implements Cloneable {
    /**
     * Used only by readFrom as the prototype for the nested struct under tag 0.
     */
    public static UserId cache_tId;
    /**
     * UserId 可空
     */
    public UserId tId = null;
    /**
     * int 登陆方式
     */
    public int iLoginMethod = 0;
    /**
     * string openid
     */
    public String sOpenId = "";
    /**
     * string id token
     */
    public String sIdToken = "";
    /**
     * string 业务token
     */
    public String sBusinessToken = "";

    /**
     * A shallow copy: the copy and the original share the same UserId object, while the int and
     * the strings behave independently.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public LoginReq() {
    }

    /**
     * Values are stored without checks; any int is accepted as the login method, and nulls make
     * writeTo skip those tags.
     */
    public LoginReq(UserId tId, int iLoginMethod, String sOpenId, String sIdToken, String sBusinessToken) {
        this.tId = tId;
        this.iLoginMethod = iLoginMethod;
        this.sOpenId = sOpenId;
        this.sIdToken = sIdToken;
        this.sBusinessToken = sBusinessToken;
    }


    /**
     * VF.LoginReq
     */
    public String className() {
        return "VF.LoginReq";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LoginReq";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iLoginMethod, "iLoginMethod");
        _ds.display(sOpenId, "sOpenId");
        _ds.display(sIdToken, "sIdToken");
        _ds.display(sBusinessToken, "sBusinessToken");
    }

    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        LoginReq o = (LoginReq) _o;
        // All five fields must match; comparing getClass keeps subclass instances unequal.
        return JceUtil.equals(this.tId, o.tId)
                && JceUtil.equals(this.iLoginMethod, o.iLoginMethod)
                && JceUtil.equals(this.sOpenId, o.sOpenId)
                && JceUtil.equals(this.sIdToken, o.sIdToken)
                && JceUtil.equals(this.sBusinessToken, o.sBusinessToken);
    }

    /**
     * Arrays.hashCode folds the five field hashes as 31*h + x from a start of 1, so equal requests
     * give equal hashes.
     */
    public int hashCode() {
        int[] a = {JceUtil.hashCode(tId),
                JceUtil.hashCode(iLoginMethod),
                JceUtil.hashCode(sOpenId),
                JceUtil.hashCode(sIdToken),
                JceUtil.hashCode(sBusinessToken)};
        return Arrays.hashCode(a);
    }

    public void readFrom(JceInputStream _is) {
        // The template is created lazily on the first read and reused by every later read.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // The current iLoginMethod is passed as the default, so a message missing tag 1 leaves it
        // unchanged, 0 on a fresh object.
        this.iLoginMethod = _is.read(this.iLoginMethod, 1, false);
        this.sOpenId = _is.readString(2, false);
        this.sIdToken = _is.readString(3, false);
        this.sBusinessToken = _is.readString(4, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId omits tag 0 entirely; the receiver then treats the UserId as absent.
        if (null != tId) {
            _os.write(tId, 0);
        }
        // The login method is a primitive and is written every time, even when it is 0.
        _os.write(iLoginMethod, 1);
        // The three strings are written only when non-null, under tags 2 to 4 as in readFrom.
        if (null != sOpenId) {
            _os.write(sOpenId, 2);
        }
        if (null != sIdToken) {
            _os.write(sIdToken, 3);
        }
        if (null != sBusinessToken) {
            _os.write(sBusinessToken, 4);
        }
    }

}
