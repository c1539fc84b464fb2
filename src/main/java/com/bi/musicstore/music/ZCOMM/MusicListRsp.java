/*
 * Response to the list request, with a message string at tag 0, a list of Music records at tag 1
 * and lNextId at tag 2. Each tag is optional on read and is skipped on write when its reference is
 * null.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 获取音乐列表响应
 */
public class MusicListRsp extends JceStruct implements Cloneable {

    public String sMsg = "";
    /**
     * Null by default, unlike sMsg, so a fresh response writes no tag 1 until a list is assigned.
     */
    public ArrayList<Music> vMusic = null;
    public long lNextId = 0;

    public MusicListRsp() {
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
        _os.display(this.sMsg, "sMsg");
        _os.display(this.vMusic, "vMusic");
        _os.display(this.lNextId, "lNextId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicListRsp that = (MusicListRsp) o;
        return JceUtil.equals(this.sMsg, that.sMsg) &&
                JceUtil.equals(this.vMusic, that.vMusic) &&
                JceUtil.equals(this.lNextId, that.lNextId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.sMsg),
                JceUtil.hashCode(this.vMusic),
                JceUtil.hashCode(this.lNextId)});
    }

    /**
     * cache_vMusic holds a single blank Music so the decoder can learn the element type of the
     * list at tag 1. It is built once and kept in a static, and the decoded result is cast back to
     * ArrayList<Music>.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList<>();
            Music music = new Music();
            cache_vMusic.add(music);
        }
        this.vMusic = (ArrayList<Music>) _is.read(cache_vMusic, 1, false);
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    /**
     * lNextId is always written, whereas sMsg and vMusic are dropped when null.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
        if (null != this.vMusic) {
            _os.write(this.vMusic, 1);
        }
        _os.write(this.lNextId, 2);
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up in this
     * response.
     */
    public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextId) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
        this.lNextId = lNextId;
    }

    public String className() {
        return "ZCOMM.MusicListRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicListRsp";
    }

    public static ArrayList<Music> cache_vMusic;
}
