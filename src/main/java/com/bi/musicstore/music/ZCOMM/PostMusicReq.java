/*
 * Request to post one track, with the user id at tag 0 and a nested Music record at tag 1. Each is
 * optional on read and omitted on write when null.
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
 * 上传音乐请求
 */
public class PostMusicReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    /**
     * Nested record encoded through Music's own writeTo, so its eleven inner tags travel inside
     * tag 1.
     */
    public Music tMusic = null;

    public PostMusicReq() {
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
        _os.display(this.tMusic, "tMusic");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostMusicReq that = (PostMusicReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.tMusic, that.tMusic);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.tMusic)});
    }

    /**
     * Two static templates are needed, one per struct tag, each created on the first call and then
     * shared; tMusic receives whatever the stream yields for tag 1.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_tMusic == null) {
            cache_tMusic = new Music();
        }
        this.tMusic = (Music) _is.read(cache_tMusic, 1, false);
    }

    /**
     * Each field is checked for null separately, so a request may carry only the user id or only
     * the track.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        if (null != this.tMusic) {
            _os.write(this.tMusic, 1);
        }
    }

    public PostMusicReq(UserId tId, Music tMusic) {
        this.tId = tId;
        this.tMusic = tMusic;
    }

    public String className() {
        return "ZCOMM.PostMusicReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.PostMusicReq";
    }

    /**
     * Static templates filled by readFrom and shared by every PostMusicReq.
     */
    public static UserId cache_tId;
    public static Music cache_tMusic;
}
