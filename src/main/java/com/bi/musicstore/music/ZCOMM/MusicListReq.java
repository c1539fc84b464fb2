/*
 * Request body for fetching a music list, serialized with the user id at tag 0, iType at tag 1 and
 * lNextId at tag 2, all three read as optional.
 */
package com.bi.musicstore.music.ZCOMM;

import com.ai.fly.base.wup.ZCOMM.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 获取音乐列表请求
 */
public class MusicListReq extends JceStruct implements Cloneable {

    /**
     * Null by default, in which case writeTo leaves tag 0 out of the stream.
     */
    public UserId tId = null;
    public int iType = 0;
    public long lNextId = 0;

    public MusicListReq() {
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
        _os.display(this.iType, "iType");
        _os.display(this.lNextId, "lNextId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicListReq that = (MusicListReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.iType, that.iType) &&
                JceUtil.equals(this.lNextId, that.lNextId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.iType),
                JceUtil.hashCode(this.lNextId)});
    }

    /**
     * The static cache_tId is created once and reused as the type template JceInputStream needs to
     * decode the struct at tag 0, so every instance shares it.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iType = _is.read(this.iType, 1, false);
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    /**
     * Only the nullable struct is guarded; the two numbers are always written.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iType, 1);
        _os.write(this.lNextId, 2);
    }

    /**
     * Assigns the three values directly; tId keeps the caller's reference.
     */
    public MusicListReq(UserId tId, int iType, long lNextId) {
        this.tId = tId;
        this.iType = iType;
        this.lNextId = lNextId;
    }

    public String className() {
        return "ZCOMM.MusicListReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicListReq";
    }

    /**
     * Filled lazily by the first readFrom call and shared by all MusicListReq instances.
     */
    public static UserId cache_tId;
}
