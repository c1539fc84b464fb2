/*
 * One menu tab entry with type, name and icon fields, serialized at tags 0, 1 and 2 in that order
 * and compared by all three fields.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐菜单信息
 */
public class MusicMenu extends JceStruct implements Cloneable {

    //Tab类型
    public int iType = 0;
    //Tab名字
    public String sName = "";
    //Tab图标
    public String sIcon = "";

    public MusicMenu() {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;

    }

    /**
     * Feeds the three fields to JceDisplayer in tag order for a readable dump into sb.
     */
    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _os = new JceDisplayer(sb, level);
        _os.display(this.iType, "iType");
        _os.display(this.sName, "sName");
        _os.display(this.sIcon, "sIcon");
    }

    /**
     * Equal only to another MusicMenu whose type, name and icon all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicMenu that = (MusicMenu) o;
        return JceUtil.equals(this.iType, that.iType) &&
                JceUtil.equals(this.sName, that.sName) &&
                JceUtil.equals(this.sIcon, that.sIcon);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.iType),
                JceUtil.hashCode(this.sName),
                JceUtil.hashCode(this.sIcon)});
    }

    /**
     * All three tags are read as optional; iType falls back to its current value, 0 on a fresh
     * object, when tag 0 is missing.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.iType = _is.read(this.iType, 0, false);
        this.sName = _is.readString(1, false);
        this.sIcon = _is.readString(2, false);
    }

    /**
     * iType is always written; a null sName or sIcon leaves its tag out, which readFrom tolerates
     * because it reads them as optional.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iType, 0);
        if (null != this.sName) {
            _os.write(this.sName, 1);
        }
        if (null != this.sIcon) {
            _os.write(this.sIcon, 2);
        }
    }

    /**
     * Assigns the three values as given, null strings included.
     */
    public MusicMenu(int iType, String sName, String sIcon) {
        this.iType = iType;
        this.sName = sName;
        this.sIcon = sIcon;
    }

    public String className() {
        return "ZCOMM.MusicMenu";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenu";
    }
}
