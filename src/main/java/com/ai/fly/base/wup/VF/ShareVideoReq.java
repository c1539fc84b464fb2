/*
 * Describes a share action: a UserId at tag 0, a long id at tag 1, and three strings at tags 2 to
 * 4, carried in the JCE tagged format. writeTo and readFrom must use the same tag for each field.
 * equals, hashCode and display all go through the five fields in that same order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareVideoReq extends JceStruct implements Cloneable {
  public UserId tId = null;

  public long lMomId = 0L;

  public String sMaterialId = "";

  public String sMaterialType = "";

  public String sChannel = "";

  public ShareVideoReq() {
  }

  /**
   * Shallow copy; tId is shared with the original.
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

  public void display(StringBuilder sb, int l) {
    JceDisplayer _os = new JceDisplayer(sb, l);
    _os.display(this.tId, "tId");
    _os.display(this.lMomId, "lMomId");
    _os.display(this.sMaterialId, "sMaterialId");
    _os.display(this.sMaterialType, "sMaterialType");
    _os.display(this.sChannel, "sChannel");
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ShareVideoReq def = (ShareVideoReq) o;
    return (
      JceUtil.equals(this.tId, def.tId) &&
        JceUtil.equals(this.lMomId, def.lMomId) &&
        JceUtil.equals(this.sMaterialId, def.sMaterialId) &&
        JceUtil.equals(this.sMaterialType, def.sMaterialType) &&
        JceUtil.equals(this.sChannel, def.sChannel));
  }

  public int hashCode() {
    return Arrays.hashCode(new int[]{
      JceUtil.hashCode(this.tId),
      JceUtil.hashCode(this.lMomId),
      JceUtil.hashCode(this.sMaterialId),
      JceUtil.hashCode(this.sMaterialType),
      JceUtil.hashCode(this.sChannel)});
  }

  /**
   * Every tag is read as optional, so a stream lacking some tags still decodes. A missing lMomId
   * keeps its current value, which is 0 on a fresh object.
   */
  public void readFrom(JceInputStream _is) {
    // cache_tId is a static template, built on the first decode and shared by all instances.
    if(null == cache_tId) {
      cache_tId = new UserId();
    }
    this.tId = (UserId) _is.read(cache_tId, 0, false);

    this.lMomId = _is.read(this.lMomId, 1, false);

    this.sMaterialId = _is.readString(2, false);

    this.sMaterialType = _is.readString(3, false);

    this.sChannel = _is.readString(4, false);
  }

  /**
   * Only lMomId is written unconditionally; any null struct or string field is omitted. For
   * example, an instance with tId and sChannel both null emits only tags 1, 2 and 3.
   */
  public void writeTo(JceOutputStream _os) {
    if (null != this.tId) {
      _os.write(this.tId, 0);
    }
    _os.write(this.lMomId, 1);
    if (null != this.sMaterialId) {
      _os.write(this.sMaterialId, 2);
    }
    if (null != this.sMaterialType) {
      _os.write(this.sMaterialType, 3);
    }
    if (null != this.sChannel) {
      _os.write(this.sChannel, 4);
    }
  }

  /**
   * Stores the arguments as given; nulls are accepted and later omitted by writeTo.
   */
  public ShareVideoReq(UserId tId, long lMomId, String sMaterialId, String sMaterialType, String sChannel) {
    this.tId = tId;
    this.lMomId = lMomId;
    this.sMaterialId = sMaterialId;
    this.sMaterialType = sMaterialType;
    this.sChannel = sChannel;
  }

  public static UserId cache_tId;

  public String className() {
    return "VF.ShareVideoReq";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.ShareVideoReq";
  }
}
