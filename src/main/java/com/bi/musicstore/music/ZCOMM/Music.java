/*
 * Plain data record for one track, serialized in the JCE tag format. writeTo and readFrom map the
 * eleven fields to tags 0 through 10 in declaration order. equals and hashCode cover the same
 * eleven fields, so two records compare equal only when every field matches. MusicListRsp uses it
 * as the element type of its list, and PostMusicReq nests it.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐信息
 */
public class Music extends JceStruct implements Cloneable {

    /**
     * Strings default to empty rather than null, so a freshly built record writes every tag; null
     * gets in only through the all-argument constructor or direct assignment.
     */
    public long lId = 0;
    public String sName = "";
    public String sSinger = "";
    public String sPicUrl = "";
    public String sMusicUrl = "";
    public int iDuration = 0;
    public int iSize = 0;
    public String sMD5 = "";
    public String sSpectrum = "";
    public String sSpectrumMD5 = "";
    public String sLyricUrl = "";

    public Music() {
    }

    /**
     * Shallow copy through Object.clone; the class implements Cloneable, so the catch branch and
     * the null return are not reached.
     */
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
        _os.display(this.lId, "lId");
        _os.display(this.sName, "sName");
        _os.display(this.sSinger, "sSinger");
        _os.display(this.sPicUrl, "sPicUrl");
        _os.display(this.sMusicUrl, "sMusicUrl");
        _os.display(this.iDuration, "iDuration");
        _os.display(this.iSize, "iSize");
        _os.display(this.sMD5, "sMD5");
        _os.display(this.sSpectrum, "sSpectrum");
        _os.display(this.sSpectrumMD5, "sSpectrumMD5");
        _os.display(this.sLyricUrl, "sLyricUrl");
    }

    /**
     * Compares field by field through JceUtil.equals; only objects of exactly the same class
     * match, so a subclass instance never equals a Music.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Music that = (Music) o;
        return JceUtil.equals(this.lId, that.lId) &&
                JceUtil.equals(this.sName, that.sName) &&
                JceUtil.equals(this.sSinger, that.sSinger) &&
                JceUtil.equals(this.sPicUrl, that.sPicUrl) &&
                JceUtil.equals(this.sMusicUrl, that.sMusicUrl) &&
                JceUtil.equals(this.iDuration, that.iDuration) &&
                JceUtil.equals(this.iSize, that.iSize) &&
                JceUtil.equals(this.sMD5, that.sMD5) &&
                JceUtil.equals(this.sSpectrum, that.sSpectrum) &&
                JceUtil.equals(this.sSpectrumMD5, that.sSpectrumMD5) &&
                JceUtil.equals(this.sLyricUrl, that.sLyricUrl);
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal records get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.lId),
                JceUtil.hashCode(this.sName),
                JceUtil.hashCode(this.sSinger),
                JceUtil.hashCode(this.sPicUrl),
                JceUtil.hashCode(this.sMusicUrl),
                JceUtil.hashCode(this.iDuration),
                JceUtil.hashCode(this.iSize),
                JceUtil.hashCode(this.sMD5),
                JceUtil.hashCode(this.sSpectrum),
                JceUtil.hashCode(this.sSpectrumMD5),
                JceUtil.hashCode(this.sLyricUrl)});
    }

    /**
     * Each read passes false as the required flag, so a tag missing from the stream is tolerated.
     * For the numeric tags the current field value is passed in as the fallback: a stream lacking
     * tag 5 leaves iDuration at 0 on a new record.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.lId = _is.read(this.lId, 0, false);
        this.sName = _is.readString(1, false);
        this.sSinger = _is.readString(2, false);
        this.sPicUrl = _is.readString(3, false);
        this.sMusicUrl = _is.readString(4, false);
        this.iDuration = _is.read(this.iDuration, 5, false);
        this.iSize = _is.read(this.iSize, 6, false);
        this.sMD5 = _is.readString(7, false);
        this.sSpectrum = _is.readString(8, false);
        this.sSpectrumMD5 = _is.readString(9, false);
        this.sLyricUrl = _is.readString(10, false);
    }

    /**
     * Numeric tags 0, 5 and 6 are always written, while a null string is skipped and its tag is
     * simply absent. The tag numbers here must stay in step with readFrom.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lId, 0);
        if (null != this.sName) {
            _os.write(this.sName, 1);
        }
        if (null != this.sSinger) {
            _os.write(this.sSinger, 2);
        }
        if (null != this.sPicUrl) {
            _os.write(this.sPicUrl, 3);
        }
        if (null != this.sMusicUrl) {
            _os.write(this.sMusicUrl, 4);
        }
        _os.write(this.iDuration, 5);
        _os.write(this.iSize, 6);
        if (null != this.sMD5) {
            _os.write(this.sMD5, 7);
        }
        if (null != this.sSpectrum) {
            _os.write(this.sSpectrum, 8);
        }
        if (null != this.sSpectrumMD5) {
            _os.write(this.sSpectrumMD5, 9);
        }
        if (null != this.sLyricUrl) {
            _os.write(this.sLyricUrl, 10);
        }
    }

    /**
     * Stores the arguments as given, null strings included, which writeTo then leaves out.
     */
    public Music(long lId,
                 String sName,
                 String sSinger,
                 String sPicUrl,
                 String sMusicUrl,
                 int iDuration,
                 int iSize,
                 String sMD5,
                 String sSpectrum,
                 String sSpectrumMD5,
                 String sLyricUrl) {
        this.lId = lId;
        this.sName = sName;
        this.sSinger = sSinger;
        this.sPicUrl = sPicUrl;
        this.sMusicUrl = sMusicUrl;
        this.iDuration = iDuration;
        this.iSize = iSize;
        this.sMD5 = sMD5;
        this.sSpectrum = sSpectrum;
        this.sSpectrumMD5 = sSpectrumMD5;
        this.sLyricUrl = sLyricUrl;
    }

    /**
     * Returns the struct's short JCE name; fullClassName returns the Java class name.
     */
    public String className() {
        return "ZCOMM.Music";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.Music";
    }
}
