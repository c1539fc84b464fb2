/*
 * JCE request struct for a music search, holding a user identity at tag 0 and a search keyword at
 * tag 1. writeTo emits each non-null field under its tag, and readFrom decodes the same two tags
 * as optional, so sender and receiver must agree on these tag numbers. equals and hashCode combine
 * both fields through JceUtil.
 */
package com.bi.musicstore.music.ZCOMM;

import com.ai.fly.base.wup.ZCOMM.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchMusicReq extends JceStruct implements Cloneable{

    /**
     * Static UserId that readFrom creates on first use and then passes to the decoder as the
     * template for the struct at tag 0; every instance reuses this one object.
     */
    public static UserId cache_tId;
    public UserId tId = null;
    public String sKeyword = "";

    public SearchMusicReq() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // Keyword is read from tag 1 as optional, matching the tag writeTo uses.
        this.sKeyword = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        // Null fields are skipped, so a request with no user id carries only tag 1 on the wire.
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        String str = this.sKeyword;
        if (str != null) {
            jceOutputStream.write(str, 1);
        }
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sKeyword, "sKeyword");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchMusicReq searchMusicReq = (SearchMusicReq) obj;
        return JceUtil.equals(this.tId, searchMusicReq.tId) && JceUtil.equals(this.sKeyword, searchMusicReq.sKeyword);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sKeyword)});
    }

    /**
     * The copy is shallow: the clone and the original share the same UserId object.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public SearchMusicReq(UserId tId, String sKeyword) {
        this.tId = tId;
        this.sKeyword = sKeyword;
    }

    public String className() {
        return "ZCOMM.SearchMusicReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicReq";
    }
}
