/*
 * Carries a request of fourteen fields (a user id, a nested VideoBase, country, language, four
 * counters, a description and five int codes) in the JCE tagged binary format, using tags 0
 * through 13 in declaration order. writeTo emits each field under its tag, and readFrom reads the
 * same tags back, so the two methods must keep identical tag numbers. A null string or a null
 * VideoBase is left out of the stream, and readFrom treats every tag as optional, so absent fields
 * are tolerated.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 主动抓取保存视频
 */
public class SaveGrapVideoReq extends JceStruct implements Cloneable {
  public long lUid = 0L;

  public VideoBase tVideoBase = null;

  public String sCountry = "";

  public String sLanguage = "";

  public int iFavorNum = 0;

  public int iCommentNum = 0;

  public int iShareNum = 0;

  public int iDownloadNum = 0;

  public String sDesc = "";

  public int iState = 0;

  public int iAuditstate = 0;

  public int iIsaudited = 0;

  public int iCate = 0;

  public int iUploadSrc = 0;

  public SaveGrapVideoReq() {
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares the same VideoBase instance. The catch
   * cannot fire because the class implements Cloneable.
   */
  public Object clone() {
    Object o = null;
    try {
      o = super.clone();
    }
    catch (CloneNotSupportedException e) {
    }
    return o;
  }

  /**
   * Appends each field with its name to sb at indent level l, in tag order.
   */
  public void display(StringBuilder sb, int l) {
    JceDisplayer _os = new JceDisplayer(sb, l);
    _os.display(this.lUid, "lUid");
    _os.display(this.tVideoBase, "tVideoBase");
    _os.display(this.sCountry, "sCountry");
    _os.display(this.sLanguage, "sLanguage");
    _os.display(this.iFavorNum, "iFavorNum");
    _os.display(this.iCommentNum, "iCommentNum");
    _os.display(this.iShareNum, "iShareNum");
    _os.display(this.iDownloadNum, "iDownloadNum");
    _os.display(this.sDesc, "sDesc");
    _os.display(this.iState, "iState");
    _os.display(this.iAuditstate, "iAuditstate");
    _os.display(this.iIsaudited, "iIsaudited");
    _os.display(this.iCate, "iCate");
    _os.display(this.iUploadSrc, "iUploadSrc");
  }

  /**
   * Two requests are equal only when every field matches, including the nested VideoBase. hashCode
   * uses the same fields, so equal objects hash alike.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SaveGrapVideoReq def = (SaveGrapVideoReq) o;
    return (
      JceUtil.equals(this.lUid, def.lUid) &&
        JceUtil.equals(this.tVideoBase, def.tVideoBase) &&
        JceUtil.equals(this.sCountry, def.sCountry) &&
        JceUtil.equals(this.sLanguage, def.sLanguage) &&
        JceUtil.equals(this.iFavorNum, def.iFavorNum) &&
        JceUtil.equals(this.iCommentNum, def.iCommentNum) &&
        JceUtil.equals(this.iShareNum, def.iShareNum) &&
        JceUtil.equals(this.iDownloadNum, def.iDownloadNum) &&
        JceUtil.equals(this.sDesc, def.sDesc) &&
        JceUtil.equals(this.iState, def.iState) &&
        JceUtil.equals(this.iAuditstate, def.iAuditstate) &&
        JceUtil.equals(this.iIsaudited, def.iIsaudited) &&
        JceUtil.equals(this.iCate, def.iCate) &&
        JceUtil.equals(this.iUploadSrc, def.iUploadSrc));
  }

  public int hashCode() {
    return Arrays.hashCode(new int[]{
      JceUtil.hashCode(this.lUid),
      JceUtil.hashCode(this.tVideoBase),
      JceUtil.hashCode(this.sCountry),
      JceUtil.hashCode(this.sLanguage),
      JceUtil.hashCode(this.iFavorNum),
      JceUtil.hashCode(this.iCommentNum),
      JceUtil.hashCode(this.iShareNum),
      JceUtil.hashCode(this.iDownloadNum),
      JceUtil.hashCode(this.sDesc),
      JceUtil.hashCode(this.iState),
      JceUtil.hashCode(this.iAuditstate),
      JceUtil.hashCode(this.iIsaudited),
      JceUtil.hashCode(this.iCate),
      JceUtil.hashCode(this.iUploadSrc)});
  }

  /**
   * Fields are read by tag with required set to false. When a tag is missing, a primitive keeps
   * the value passed in as its default; for example, lUid stays 0 on a fresh object.
   */
  public void readFrom(JceInputStream _is) {
    this.lUid = _is.read(this.lUid, 0, false);

    // cache_tVideoBase is a static template, created on the first decode and then shared by every
    // instance. It tells the stream which struct type to decode at tag 1.
    if(null == cache_tVideoBase) {
      cache_tVideoBase = new VideoBase();
    }
    this.tVideoBase = (VideoBase) _is.read(cache_tVideoBase, 1, false);

    this.sCountry = _is.readString(2, false);

    this.sLanguage = _is.readString(3, false);

    this.iFavorNum = _is.read(this.iFavorNum, 4, false);

    this.iCommentNum = _is.read(this.iCommentNum, 5, false);

    this.iShareNum = _is.read(this.iShareNum, 6, false);

    this.iDownloadNum = _is.read(this.iDownloadNum, 7, false);

    this.sDesc = _is.readString(8, false);

    this.iState = _is.read(this.iState, 9, false);

    this.iAuditstate = _is.read(this.iAuditstate, 10, false);

    this.iIsaudited = _is.read(this.iIsaudited, 11, false);

    this.iCate = _is.read(this.iCate, 12, false);

    this.iUploadSrc = _is.read(this.iUploadSrc, 13, false);
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.lUid, 0);
    // A null VideoBase is skipped, so the reader finds tag 1 absent. The numeric fields have no
    // such check and are always written.
    if (null != this.tVideoBase) {
      _os.write(this.tVideoBase, 1);
    }
    if (null != this.sCountry) {
      _os.write(this.sCountry, 2);
    }
    if (null != this.sLanguage) {
      _os.write(this.sLanguage, 3);
    }
    _os.write(this.iFavorNum, 4);
    _os.write(this.iCommentNum, 5);
    _os.write(this.iShareNum, 6);
    _os.write(this.iDownloadNum, 7);
    if (null != this.sDesc) {
      _os.write(this.sDesc, 8);
    }
    _os.write(this.iState, 9);
    _os.write(this.iAuditstate, 10);
    _os.write(this.iIsaudited, 11);
    _os.write(this.iCate, 12);
    _os.write(this.iUploadSrc, 13);
  }

  /**
   * Stores the arguments as given, including nulls, which writeTo then leaves out of the stream.
   */
  public SaveGrapVideoReq(long lUid, VideoBase tVideoBase, String sCountry, String sLanguage, int iFavorNum, int iCommentNum, int iShareNum, int iDownloadNum, String sDesc, int iState, int iAuditstate, int iIsaudited, int iCate, int iUploadSrc) {
    this.lUid = lUid;
    this.tVideoBase = tVideoBase;
    this.sCountry = sCountry;
    this.sLanguage = sLanguage;
    this.iFavorNum = iFavorNum;
    this.iCommentNum = iCommentNum;
    this.iShareNum = iShareNum;
    this.iDownloadNum = iDownloadNum;
    this.sDesc = sDesc;
    this.iState = iState;
    this.iAuditstate = iAuditstate;
    this.iIsaudited = iIsaudited;
    this.iCate = iCate;
    this.iUploadSrc = iUploadSrc;
  }

  /**
   * Static, so one value is shared across all instances and threads. In this class only readFrom
   * assigns it, on first use.
   */
  public static VideoBase cache_tVideoBase;

  public String className() {
    return "VF.SaveGrapVideoReq";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.SaveGrapVideoReq";
  }
}
