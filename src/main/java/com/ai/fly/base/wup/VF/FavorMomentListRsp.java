/*
 * Holds a reply listing favored moments: a message string, a list of MomentWrap entries and a next
 * id, and moves them to and from the JCE tagged binary form. readFrom and writeTo pair the fields
 * with the same tags (0 for sMsg, 1 for vMomWrap, 2 for lNextId), so a change to one method must
 * be matched in the other. The static cache_vMomWrap is built on the first readFrom and then
 * reused by every instance as the list template. equals, hashCode and display cover the same three
 * fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 点赞的列表返回
 */
public class FavorMomentListRsp extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and used only by readFrom; its single empty MomentWrap tells the
     * stream what type to decode each list entry as.
     */
    public static ArrayList<MomentWrap> cache_vMomWrap;
    /**
     * string 错误信息
     */
    public String sMsg = "";
    /**
     * vector<MomentWrap> 点赞列表那里的对象动态
     */
    public java.util.ArrayList<MomentWrap> vMomWrap = null;
    /**
     * long nextId
     */
    public long lNextId = 0;

    /**
     * Object.clone makes a shallow copy, so the copy and the original share the same vMomWrap list
     * and the same MomentWrap objects.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public FavorMomentListRsp() {
    }

    public FavorMomentListRsp(String sMsg, java.util.ArrayList<MomentWrap> vMomWrap, long lNextId) {
        this.sMsg = sMsg;
        this.vMomWrap = vMomWrap;
        this.lNextId = lNextId;
    }


    /**
     * VF.FavorMomentListRsp
     */
    public String className() {
        return "VF.FavorMomentListRsp";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.FavorMomentListRsp";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMsg, "sMsg");
        _ds.display(vMomWrap, "vMomWrap");
        _ds.display(lNextId, "lNextId");
    }

    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a FavorMomentListRsp.
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        FavorMomentListRsp o = (FavorMomentListRsp) _o;
        return JceUtil.equals(this.sMsg, o.sMsg)
                && JceUtil.equals(this.vMomWrap, o.vMomWrap)
                && JceUtil.equals(this.lNextId, o.lNextId);
    }

    public int hashCode() {
        int[] a = {JceUtil.hashCode(sMsg),
                JceUtil.hashCode(vMomWrap),
                JceUtil.hashCode(lNextId)};
        return Arrays.hashCode(a);
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The template is created lazily on the first read, and every later read, on any instance,
        // reuses it.
        if (null == cache_vMomWrap) {
            cache_vMomWrap = new ArrayList<>();
            MomentWrap _realCache = new MomentWrap();
            cache_vMomWrap.add(_realCache);
        }
        this.vMomWrap = (java.util.ArrayList<MomentWrap>) _is.read(cache_vMomWrap, 1, false);
        // The current lNextId is passed as the default, so a message without tag 2 leaves the
        // field as it was, 0 on a fresh object.
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null sMsg or vMomWrap is left out of the stream, so the reader sees that tag as
        // absent; lNextId is a primitive and is always written.
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
        if (null != vMomWrap) {
            _os.write(vMomWrap, 1);
        }
        _os.write(lNextId, 2);
    }

}
