/*
 * Request carrying a UserId at tag 0 and a long cursor at tag 1, read and written through JCE
 * streams. Decoding the nested UserId relies on a static sample instance, cache_tId, which every
 * instance of the class shares and which readFrom builds on first use. equals and hashCode cover
 * both fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MaterialRecordListReq extends JceStruct implements Cloneable {
   /**
    * Sample object handed to the stream when decoding tag 0; because it is static, one instance is
    * shared across all requests of this class.
    */
   public static UserId cache_tId;
   public UserId tId = null;
   public long lNextId = 0L;

   public MaterialRecordListReq() {
   }

   @Override
   public Object clone() {
      Object copy = null;

      try {
         copy = super.clone();
      } catch (CloneNotSupportedException e) {
         ;
      }

      return copy;
   }

   @Override
   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.tId, "tId");
      displayer.display(this.lNextId, "lNextId");
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         MaterialRecordListReq other = (MaterialRecordListReq)o;
         return !JceUtil.equals(this.tId, other.tId)?false:JceUtil.equals(this.lNextId, other.lNextId);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lNextId)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      // Created the first time any instance reads, and reused by every later read.
      if(cache_tId == null) {
         cache_tId = new UserId();
      }

      this.tId = (UserId)stream.read(cache_tId, 0, false);
      this.lNextId = stream.read(this.lNextId, 1, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      // A null tId leaves tag 0 out, while lNextId is written every time.
      if(null != this.tId) {
         stream.write(this.tId, 0);
      }

      stream.write(this.lNextId, 1);
   }

   public MaterialRecordListReq(UserId tId, long lNextId) {
      this.tId = tId;
      this.lNextId = lNextId;
   }

   public String className() {
      return "VF.MaterialRecordListReq";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.MaterialRecordListReq";
   }
}
