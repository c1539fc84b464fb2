/*
 * Holds the reply to the video-save request: a message string at tag 0 and a long id at tag 1.
 * writeTo encodes it in the JCE tagged format, and readFrom decodes it using the same tags.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SaveGrapVideoRsp extends JceStruct implements Cloneable {
  public String sMsg = "";

  public long lMomId = 0L;

  public SaveGrapVideoRsp() {
  }

  /**
   * Shallow copy via Object.clone. The catch cannot trigger because the class is Cloneable.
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
    _os.display(this.sMsg, "sMsg");
    _os.display(this.lMomId, "lMomId");
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SaveGrapVideoRsp def = (SaveGrapVideoRsp) o;
    return (
      JceUtil.equals(this.sMsg, def.sMsg) &&
        JceUtil.equals(this.lMomId, def.lMomId));
  }

  public int hashCode() {
    return Arrays.hashCode(new int[]{
      JceUtil.hashCode(this.sMsg),
      JceUtil.hashCode(this.lMomId)});
  }

  /**
   * Both tags are optional on read. A missing lMomId keeps its current value, which is 0 on a
   * fresh object.
   */
  public void readFrom(JceInputStream _is) {
    this.sMsg = _is.readString(0, false);

    this.lMomId = _is.read(this.lMomId, 1, false);
  }

  public void writeTo(JceOutputStream _os) {
    // A null sMsg is left out of the stream, while lMomId is always written.
    if (null != this.sMsg) {
      _os.write(this.sMsg, 0);
    }
    _os.write(this.lMomId, 1);
  }

  public SaveGrapVideoRsp(String sMsg, long lMomId) {
    this.sMsg = sMsg;
    this.lMomId = lMomId;
  }

  public String className() {
    return "VF.SaveGrapVideoRsp";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.SaveGrapVideoRsp";
  }
}
