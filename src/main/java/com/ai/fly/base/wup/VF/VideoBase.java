/*
 * Describes one video entry with eleven fields (six strings, three ints, a long and a list of
 * TransItem), each bound to a fixed JCE tag from 0 to 10. writeTo emits the tags in ascending
 * order and readFrom reads them back in the same order, decoding the list through a static
 * one-element prototype. Any new field must be added to display, equals, hashCode, readFrom and
 * writeTo alike to keep them consistent.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoBase extends JceStruct implements Cloneable {

    public String sCoverUrl = "";

    public String sOrigPicUrl = "";

    public String sVideoUrl = "";

    public int iDuration = 0;

    public int iWidth = 0;

    public int iHeight = 0;

    public String sMD5 = "";

    public long lSize = 0L;

    public String sQuicVideoUrl = "";

    public String sWaterVideoUrl = "";

    /**
     * Null means no list was set, and writeTo then omits tag 10 entirely.
     */
    public ArrayList<TransItem> vTransVideo = null;

    /**
     * Holds one TransItem so the stream can learn the element type, because generic type arguments
     * are erased at run time and an empty list would carry no element type.
     */
    public static ArrayList<TransItem> cache_vTransVideo;


    public VideoBase() {
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show up
     * in this struct.
     */
    public VideoBase(String sCoverUrl, String sOrigPicUrl, String sVideoUrl, int iDuration, int iWidth, int iHeight, String sMD5, long lSize, String sQuicVideoUrl, String sWaterVideoUrl, ArrayList<TransItem> vTransVideo) {
        this.sCoverUrl = sCoverUrl;
        this.sOrigPicUrl = sOrigPicUrl;
        this.sVideoUrl = sVideoUrl;
        this.iDuration = iDuration;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        this.sMD5 = sMD5;
        this.lSize = lSize;
        this.sQuicVideoUrl = sQuicVideoUrl;
        this.sWaterVideoUrl = sWaterVideoUrl;
        this.vTransVideo = vTransVideo;
    }

    /**
     * Returns the superclass copy, or null when CloneNotSupportedException is caught; nothing here
     * copies vTransVideo any deeper.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.VideoBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VideoBase";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jd = new JceDisplayer(sb, l);
        jd.display(this.sCoverUrl, "sCoverUrl");
        jd.display(this.sOrigPicUrl, "sOrigPicUrl");
        jd.display(this.sVideoUrl, "sVideoUrl");
        jd.display(this.iDuration, "iDuration");
        jd.display(this.iWidth, "iWidth");
        jd.display(this.iHeight, "iHeight");
        jd.display(this.sMD5, "sMD5");
        jd.display(this.lSize, "lSize");
        jd.display(this.sQuicVideoUrl, "sQuicVideoUrl");
        jd.display(this.sWaterVideoUrl, "sWaterVideoUrl");
        jd.display(this.vTransVideo, "vTransVideo");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        VideoBase t = (VideoBase) o;
        // The list is compared last, so it is only reached once all ten scalar fields already
        // match.
        return JceUtil.equals(this.sCoverUrl, t.sCoverUrl)
                && JceUtil.equals(this.sOrigPicUrl, t.sOrigPicUrl)
                && JceUtil.equals(this.sVideoUrl, t.sVideoUrl)
                && JceUtil.equals(this.iDuration, t.iDuration)
                && JceUtil.equals(this.iWidth, t.iWidth)
                && JceUtil.equals(this.iHeight, t.iHeight)
                && JceUtil.equals(this.sMD5, t.sMD5)
                && JceUtil.equals(this.lSize, t.lSize)
                && JceUtil.equals(this.sQuicVideoUrl, t.sQuicVideoUrl)
                && JceUtil.equals(this.sWaterVideoUrl, t.sWaterVideoUrl)
                && JceUtil.equals(this.vTransVideo, t.vTransVideo);

    }

    /**
     * The eleven per-field hashes are folded by Arrays.hashCode, which starts from 1 and
     * multiplies by 31 before each addition, so the order of this array fixes the result.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.sCoverUrl),
                JceUtil.hashCode(this.sOrigPicUrl),
                JceUtil.hashCode(this.sVideoUrl),
                JceUtil.hashCode(this.iDuration),
                JceUtil.hashCode(this.iWidth),
                JceUtil.hashCode(this.iHeight),
                JceUtil.hashCode(this.sMD5),
                JceUtil.hashCode(this.lSize),
                JceUtil.hashCode(this.sQuicVideoUrl),
                JceUtil.hashCode(this.sWaterVideoUrl),
                JceUtil.hashCode(this.vTransVideo)});
    }

    public void readFrom(JceInputStream _is) {
        this.sCoverUrl = _is.readString(0, false);
        this.sOrigPicUrl = _is.readString(1, false);
        this.sVideoUrl = _is.readString(2, false);
        // Each numeric field passes its current value as the default, so a missing tag keeps
        // whatever the object already held.
        this.iDuration = _is.read(this.iDuration, 3, false);
        this.iWidth = _is.read(this.iWidth, 4, false);
        this.iHeight = _is.read(this.iHeight, 5, false);
        this.sMD5 = _is.readString(6, false);
        this.lSize = _is.read(this.lSize, 7, false);
        this.sQuicVideoUrl = _is.readString(8, false);
        this.sWaterVideoUrl = _is.readString(9, false);
        // The prototype is filled once with a single default TransItem and then reused by every
        // later read on any instance.
        if (cache_vTransVideo == null) {
            cache_vTransVideo = new ArrayList<TransItem>();
            TransItem item = new TransItem();
            cache_vTransVideo.add(item);
        }

        // The unchecked cast relies on the stream returning a list of the prototype's type for tag
        // 10.
        this.vTransVideo = (ArrayList<TransItem>) _is.read(cache_vTransVideo, 10, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.sCoverUrl) {
            _os.write(this.sCoverUrl, 0);
        }

        if (null != this.sOrigPicUrl) {
            _os.write(this.sOrigPicUrl, 1);
        }

        if (null != this.sVideoUrl) {
            _os.write(this.sVideoUrl, 2);
        }

        // The three ints and lSize are written unconditionally, so tags 3, 4, 5 and 7 are always
        // present, while a string tag is missing whenever its field is null.
        _os.write(this.iDuration, 3);
        _os.write(this.iWidth, 4);
        _os.write(this.iHeight, 5);
        if (null != this.sMD5) {
            _os.write(this.sMD5, 6);
        }

        _os.write(this.lSize, 7);
        if (null != this.sQuicVideoUrl) {
            _os.write(this.sQuicVideoUrl, 8);
        }

        if (null != this.sWaterVideoUrl) {
            _os.write(this.sWaterVideoUrl, 9);
        }

        if (null != this.vTransVideo) {
            _os.write(this.vTransVideo, 10);
        }

    }

}
