/*
 * Pairs a UserId (tag 0) and a UserBase (tag 1) with an int eMod (tag 2), encoded and decoded in
 * the JCE tagged format. writeTo drops either struct when it is null. readFrom reads all three
 * tags as optional and leaves eMod at its current value when tag 2 is absent.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 设置用户资料
 */
public class SetUserInfoReq extends JceStruct implements Cloneable {
  public UserId tId = null;

  public UserBase tBase = null;

  public int eMod = 0;

  public SetUserInfoReq() {
  }

  /**
   * Shallow copy: the clone shares the same tId and tBase objects.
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
    _os.display(this.tBase, "tBase");
    _os.display(this.eMod, "eMod");
  }

  /**
   * equals and hashCode both cover tId, tBase and eMod, so the two stay consistent.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SetUserInfoReq def = (SetUserInfoReq) o;
    return (
      JceUtil.equals(this.tId, def.tId) &&
        JceUtil.equals(this.tBase, def.tBase) &&
        JceUtil.equals(this.eMod, def.eMod));
  }

  public int hashCode() {
    return Arrays.hashCode(new int[]{
      JceUtil.hashCode(this.tId),
      JceUtil.hashCode(this.tBase),
      JceUtil.hashCode(this.eMod)});
  }

  public void readFrom(JceInputStream _is) {
    // The static cache_tId and cache_tBase are created on the first decode. After that, every
    // instance reuses them as the type templates passed to the stream for tags 0 and 1.
    if(null == cache_tId) {
      cache_tId = new UserId();
    }
    this.tId = (UserId) _is.read(cache_tId, 0, false);

    if(null == cache_tBase) {
      cache_tBase = new UserBase();
    }
    this.tBase = (UserBase) _is.read(cache_tBase, 1, false);

    this.eMod = _is.read(this.eMod, 2, false);
  }

  public void writeTo(JceOutputStream _os) {
    if (null != this.tId) {
      _os.write(this.tId, 0);
    }
    if (null != this.tBase) {
      _os.write(this.tBase, 1);
    }
    _os.write(this.eMod, 2);
  }

  public SetUserInfoReq(UserId tId, UserBase tBase, int eMod) {
    this.tId = tId;
    this.tBase = tBase;
    this.eMod = eMod;
  }

  public static UserId cache_tId;

  public static UserBase cache_tBase;

  public static int cache_eMod;

  public String className() {
    return "VF.SetUserInfoReq";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.SetUserInfoReq";
  }
}
