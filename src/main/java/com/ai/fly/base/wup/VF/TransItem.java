/*
 * Pairs an int type code (tag 0) with a URL string (tag 1) and serializes them in the JCE tagged
 * format. readFrom and writeTo use the same tags.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class TransItem extends JceStruct implements Cloneable {
  public int iType = 0;

  public String sUrl = "";

  public TransItem() {
  }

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
    _os.display(this.iType, "iType");
    _os.display(this.sUrl, "sUrl");
  }

  /**
   * Two items are equal only when both the type and the URL match. hashCode combines the same two
   * fields.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TransItem def = (TransItem) o;
    return (
      JceUtil.equals(this.iType, def.iType) &&
        JceUtil.equals(this.sUrl, def.sUrl));
  }

  public int hashCode() {
    return Arrays.hashCode(new int[]{
      JceUtil.hashCode(this.iType),
      JceUtil.hashCode(this.sUrl)});
  }

  /**
   * Both tags are optional. A missing iType keeps its current value, which is 0 on a fresh object.
   */
  public void readFrom(JceInputStream _is) {
    this.iType = _is.read(this.iType, 0, false);

    this.sUrl = _is.readString(1, false);
  }

  /**
   * iType is always written, while a null sUrl is left out of the stream.
   */
  public void writeTo(JceOutputStream _os) {
    _os.write(this.iType, 0);
    if (null != this.sUrl) {
      _os.write(this.sUrl, 1);
    }
  }

  public TransItem(int iType, String sUrl) {
    this.iType = iType;
    this.sUrl = sUrl;
  }

  public String className() {
    return "VF.TransItem";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.TransItem";
  }
}
