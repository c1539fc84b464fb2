/*
 * JCE-serializable response struct that carries a single message string at tag 0. writeTo puts it
 * on a JceOutputStream and readFrom restores it from a JceInputStream. equals and hashCode both
 * depend only on sMsg, compared through JceUtil, so two responses with the same message are equal.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMusicRsp extends JceStruct implements Cloneable{

    public String sMsg = "";

    public PostMusicRsp() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read as optional (the false flag), so a stream that lacks the field raises no
        // error for it.
        this.sMsg = jceInputStream.readString(0, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        String str = this.sMsg;
        // A null message is skipped rather than written, so tag 0 is then absent from the output.
        if (str != null) {
            jceOutputStream.write(str, 0);
        }
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.sMsg, "sMsg");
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
        PostMusicRsp postMusicRsp = (PostMusicRsp) obj;
        return JceUtil.equals(this.sMsg, postMusicRsp.sMsg);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same message String reference.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public PostMusicRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZCOMM.PostMusicRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.PostMusicRsp";
    }
}
