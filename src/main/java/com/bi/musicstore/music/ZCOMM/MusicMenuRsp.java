/*
 * Response with a message string at tag 0 and a list of MusicMenu entries at tag 1. The list is
 * decoded with a one-element prototype list, and each field is written only when it is non-null.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicMenuRsp extends JceStruct implements Cloneable {

    public String sMsg = "";
    /**
     * Null by default, so a fresh response writes only tag 0.
     */
    public ArrayList<MusicMenu> vMenu = null;

    public MusicMenuRsp() {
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
        _os.display(this.vMenu, "vMenu");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicMenuRsp that = (MusicMenuRsp) o;
        return JceUtil.equals(this.sMsg, that.sMsg) &&
                JceUtil.equals(this.vMenu, that.vMenu);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.sMsg),
                JceUtil.hashCode(this.vMenu)});
    }

    /**
     * The prototype list in cache_vMenu holds one blank MusicMenu so the decoder knows the element
     * type. It is built on the first call and reused, and the decoded object is cast back to
     * ArrayList<MusicMenu>.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        if (cache_vMenu == null) {
            cache_vMenu = new ArrayList<MusicMenu>();
            MusicMenu menu = new MusicMenu();
            cache_vMenu.add(menu);
        }
        this.vMenu = (ArrayList<MusicMenu>) _is.read(cache_vMenu, 1, false);
    }

    /**
     * Both fields are references, so each is guarded; a response with both null encodes to
     * nothing.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
        if (null != this.vMenu) {
            _os.write(this.vMenu, 1);
        }
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = sMsg;
        this.vMenu = vMenu;
    }

    public String className() {
        return "ZCOMM.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuRsp";
    }

    public static ArrayList<MusicMenu> cache_vMenu;
}
