/*
 * Describes one item as a JCE struct: a long at tag 0, a string at tag 1, six ints at tags 2 to 7
 * and three more strings at tags 8 to 10. writeTo and readFrom share those tags, so both ends must
 * agree on them. display, equals and hashCode walk the same eleven fields in tag order. It has no
 * nested structs, so unlike the request classes it needs no static read templates.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReferInfo extends JceStruct implements Cloneable {
    public long lId = 0L;           // item id
    public String sIcon = "";      // 封面地址
    public int iPlayNum = 0;        // 播放数
    public int iDownloadNum = 0;    // 下载数
    public int iFavorNum = 0;       // 点赞数
    public int iShareNum = 0;       // 分享数
    public int iCommentNum = 0;     // 评论数
    /**
     * Serialized as an int at tag 7, between the counters and sCustom.
     */
    public int iCountDown = 0;
    public String sCustom = "";    // 扩展字段
    public String sJumpUrl = "";   // 外链地址
    public String sVideoUrl = "";  // 视频播放地址

    public String className() {
        return "VF.ReferInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReferInfo";
    }

    /**
     * Returns super.clone(), or null when CloneNotSupportedException is caught and ignored.
     */
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lId, "lId");
        _ds.display(this.sIcon, "sIcon");
        _ds.display(this.iPlayNum, "iPlayNum");
        _ds.display(this.iDownloadNum, "iDownloadNum");
        _ds.display(this.iFavorNum, "iFavorNum");
        _ds.display(this.iShareNum, "iShareNum");
        _ds.display(this.iCommentNum, "iCommentNum");
        _ds.display(this.iCountDown, "iCountDown");
        _ds.display(this.sCustom, "sCustom");
        _ds.display(this.sJumpUrl, "sJumpUrl");
        _ds.display(this.sVideoUrl, "sVideoUrl");
    }

    /**
     * Only an object of exactly this class can be equal. Fields are checked in tag order from lId
     * to sVideoUrl, so two items with different lId are rejected before any string is compared.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            ReferInfo t = (ReferInfo) o;
            return !JceUtil.equals(this.lId, t.lId) ? false : (!JceUtil.equals(this.sIcon, t.sIcon) ? false : (!JceUtil.equals(this.iPlayNum, t.iPlayNum) ? false : (!JceUtil.equals(this.iDownloadNum, t.iDownloadNum) ? false : (!JceUtil.equals(this.iFavorNum, t.iFavorNum) ? false : (!JceUtil.equals(this.iShareNum, t.iShareNum) ? false : (!JceUtil.equals(this.iCommentNum, t.iCommentNum) ? false : (!JceUtil.equals(this.iCountDown, t.iCountDown) ? false : (!JceUtil.equals(this.sCustom, t.sCustom) ? false : (!JceUtil.equals(this.sJumpUrl, t.sJumpUrl) ? false : JceUtil.equals(this.sVideoUrl, t.sVideoUrl))))))))));
        }
    }

    /**
     * Uses the same eleven fields as equals, in tag order, keeping hashCode consistent with
     * equals.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.lId),
                JceUtil.hashCode(this.sIcon),
                JceUtil.hashCode(this.iPlayNum),
                JceUtil.hashCode(this.iDownloadNum),
                JceUtil.hashCode(this.iFavorNum),
                JceUtil.hashCode(this.iShareNum),
                JceUtil.hashCode(this.iCommentNum),
                JceUtil.hashCode(this.iCountDown),
                JceUtil.hashCode(this.sCustom),
                JceUtil.hashCode(this.sJumpUrl),
                JceUtil.hashCode(this.sVideoUrl)});
    }

    /**
     * Tags 0 to 10 are read in order. Each int and long field passes its current value as the
     * fallback, so on a fresh object a missing counter tag leaves 0.
     */
    public void readFrom(JceInputStream _is) {
        this.lId = _is.read(this.lId, 0, false);
        this.sIcon = _is.readString(1, false);
        this.iPlayNum = _is.read(this.iPlayNum, 2, false);
        this.iDownloadNum = _is.read(this.iDownloadNum, 3, false);
        this.iFavorNum = _is.read(this.iFavorNum, 4, false);
        this.iShareNum = _is.read(this.iShareNum, 5, false);
        this.iCommentNum = _is.read(this.iCommentNum, 6, false);
        this.iCountDown = _is.read(this.iCountDown, 7, false);
        this.sCustom = _is.readString(8, false);
        this.sJumpUrl = _is.readString(9, false);
        this.sVideoUrl = _is.readString(10, false);
    }

    /**
     * The long and the six ints are written unconditionally, and each string only when non-null.
     * For example, with sCustom and sJumpUrl null, the output carries tags 0 to 7 and 10.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lId, 0);
        if (this.sIcon != null) {
            _os.write(this.sIcon, 1);
        }

        _os.write(this.iPlayNum, 2);
        _os.write(this.iDownloadNum, 3);
        _os.write(this.iFavorNum, 4);
        _os.write(this.iShareNum, 5);
        _os.write(this.iCommentNum, 6);
        _os.write(this.iCountDown, 7);
        if (this.sCustom != null) {
            _os.write(this.sCustom, 8);
        }

        if (this.sJumpUrl != null) {
            _os.write(this.sJumpUrl, 9);
        }

        if (this.sVideoUrl != null) {
            _os.write(this.sVideoUrl, 10);
        }

    }

    /**
     * Parameters are in tag order and are assigned directly, so null strings passed here reach
     * writeTo, which omits their tags.
     */
    public ReferInfo(long lId, String sIcon, int iPlayNum, int iDownloadNum, int iFavorNum, int iShareNum, int iCommentNum, int iCountDown, String sCustom, String sJumpUrl, String sVideoUrl) {
        this.lId = lId;
        this.sIcon = sIcon;
        this.iPlayNum = iPlayNum;
        this.iDownloadNum = iDownloadNum;
        this.iFavorNum = iFavorNum;
        this.iShareNum = iShareNum;
        this.iCommentNum = iCommentNum;
        this.iCountDown = iCountDown;
        this.sCustom = sCustom;
        this.sJumpUrl = sJumpUrl;
        this.sVideoUrl = sVideoUrl;
    }

    /**
     * Leaves the field defaults: all numbers 0 and all strings empty.
     */
    public ReferInfo() {
    }


}
