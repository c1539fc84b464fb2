/*
 * JCE response struct for a music search, holding a message at tag 0 and a list of Music results
 * at tag 1. readFrom decodes both tags as optional, writeTo emits only the non-null ones, and
 * equals and hashCode compare both fields through JceUtil. The result list is decoded against a
 * static template list that is shared by every instance.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchMusicRsp extends JceStruct implements Cloneable {

    public String sMsg = "";
    public ArrayList<Music> vMusic = null;
    /**
     * Static template list whose single Music element tells the decoder what kind of element to
     * build for tag 1.
     */
    public static ArrayList<Music> cache_vMusic;

    public SearchMusicRsp() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        // The template is built once, on the first readFrom, and kept for later reads by any
        // instance.
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList<>();
            cache_vMusic.add(new Music());
        }
        // The decoder returns a raw ArrayList, which this line casts unchecked to
        // ArrayList<Music>.
        this.vMusic = (ArrayList) jceInputStream.read(cache_vMusic, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        String str = this.sMsg;
        if (str != null) {
            jceOutputStream.write(str, 0);
        }
        ArrayList<Music> arrayList = this.vMusic;
        // Only a null list is skipped; an empty list is still written under tag 1.
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.vMusic, "vMusic");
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
        SearchMusicRsp searchMusicRsp = (SearchMusicRsp) obj;
        return JceUtil.equals(this.sMsg, searchMusicRsp.sMsg) && JceUtil.equals(this.vMusic, searchMusicRsp.vMusic);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic)});
    }

    /**
     * The copy is shallow: the clone shares the vMusic list, so adding or removing items through
     * one shows in the other.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
    }

    public String className() {
        return "ZCOMM.SearchMusicRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicRsp";
    }
}
