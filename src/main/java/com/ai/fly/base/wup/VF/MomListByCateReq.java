/*
 * Request with a UserId, an int iCate and a long cursor at JCE tags 0, 1 and 2. The UserId is
 * decoded against cache_tId, a static sample instance shared across all objects of this class and
 * built on the first readFrom. writeTo omits tag 0 when tId is null but always writes the two
 * numeric tags. equals and hashCode span all three fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomListByCateReq extends JceStruct implements Cloneable {
   /**
    * Static decode sample for tag 0, not per-instance state.
    */
   public static UserId cache_tId;
   public UserId tId = null;
   public int iCate = 0;
   public long lNextId = 0L;

   public MomListByCateReq() {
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
      displayer.display(this.iCate, "iCate");
      displayer.display(this.lNextId, "lNextId");
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         MomListByCateReq other = (MomListByCateReq)o;
         // Checks tId, then iCate, then lNextId, and stops at the first difference.
         return !JceUtil.equals(this.tId, other.tId)?false:(!JceUtil.equals(this.iCate, other.iCate)?false:JceUtil.equals(this.lNextId, other.lNextId));
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // With field hashes a, b and c, Arrays.hashCode yields 31 * (31 * (31 + a) + b) + c; with
      // all three at zero this gives 29791.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iCate), JceUtil.hashCode(this.lNextId)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      // The first read by any instance creates the sample, and later reads reuse it.
      if(cache_tId == null) {
         cache_tId = new UserId();
      }

      this.tId = (UserId)stream.read(cache_tId, 0, false);
      this.iCate = stream.read(this.iCate, 1, false);
      this.lNextId = stream.read(this.lNextId, 2, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      if(null != this.tId) {
         stream.write(this.tId, 0);
      }

      stream.write(this.iCate, 1);
      stream.write(this.lNextId, 2);
   }

   public MomListByCateReq(UserId tId, int iCate, long lNextId) {
      this.tId = tId;
      this.iCate = iCate;
      this.lNextId = lNextId;
   }

   public String className() {
      return "VF.MomListByCateReq";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.MomListByCateReq";
   }
}
