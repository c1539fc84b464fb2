/*
 * Carries a single UserId at tag 0 through JCE serialization, with equals, hashCode and display
 * all built on that one field.
 */
package com.bi.musicstore.music.ZCOMM;

import com.ai.fly.base.wup.ZCOMM.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenuReq extends JceStruct implements Cloneable {

    /**
     * Stays null unless set, and a null value means writeTo emits nothing at all.
     */
    public UserId tId = null;

    public MusicMenuReq() {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;

    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _os = new JceDisplayer(sb, level);
        _os.display(this.tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicMenuReq that = (MusicMenuReq) o;
        return JceUtil.equals(this.tId, that.tId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId)});
    }

    /**
     * Decoding needs a UserId instance as the type template, so one is created on the first call
     * and kept in the static cache_tId for every later read.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
    }

    /**
     * Stores the reference as given; passing null yields an empty encoding.
     */
    public MusicMenuReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZCOMM.MusicMenuReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuReq";
    }

    /**
     * Shared by all instances and filled only by readFrom.
     */
    public static UserId cache_tId;
}
