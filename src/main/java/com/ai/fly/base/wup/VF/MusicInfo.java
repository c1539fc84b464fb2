/*
 * Holds a music track's numeric id at tag 0 and its name at tag 1 as a JCE struct; readFrom and
 * writeTo use the same two tags in the same order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicInfo extends JceStruct implements Cloneable {
    /**
     * Defaults to 0; a decode that lacks tag 0 keeps the current id, because readFrom passes it as
     * the fallback.
     */
    public long lMusicId = 0;
    public String sMusicName = "";

    public MusicInfo() {
    }

    public MusicInfo(long lMusicId, String sMusicName) {
        this.lMusicId = lMusicId;
        this.sMusicName = sMusicName;
    }

    
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.lMusicId, "lMusicId");
        jceDisplayer.display(this.sMusicName, "sMusicName");
    }

    
    /**
     * Equal only for exactly the same class with a matching id and name.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicInfo musicInfo = (MusicInfo) obj;
        boolean isEqual = false;
        if (JceUtil.equals(this.lMusicId, musicInfo.lMusicId) && JceUtil.equals(this.sMusicName, musicInfo.sMusicName)) {
            isEqual = true;
        }
        return isEqual;
    }

    
    public int hashCode() {
        // Arrays.hashCode of the two field hashes, that is 31*(31+h(id))+h(name), built from the
        // same fields that equals checks.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lMusicId), JceUtil.hashCode(this.sMusicName)});
    }

    
    public void readFrom(JceInputStream jceInputStream) {
        this.lMusicId = jceInputStream.read(this.lMusicId, 0, false);
        this.sMusicName = jceInputStream.readString(1, false);
    }

    
    /**
     * The id is always written; the name is written only when it is non-null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.lMusicId, 0);
        String musicName = this.sMusicName;
        if (musicName != null) {
            jceOutputStream.write(musicName, 1);
        }
    }

    
    /**
     * Shallow copy via Object.clone; the name string is shared with the original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String className() {
        return "VF.MusicInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MusicInfo";
    }
}
