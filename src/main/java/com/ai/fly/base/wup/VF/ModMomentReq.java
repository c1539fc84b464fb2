/*
 * Request that carries an int iType, a nested MomentWrap and a country string under JCE tags 0, 1
 * and 2. Reading the MomentWrap goes through cache_tWrap, a static sample shared by all instances
 * and created on the first readFrom. writeTo always writes iType but drops tags 1 and 2 when their
 * fields are null. equals and hashCode cover all three fields in the same order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMomentReq extends JceStruct implements Cloneable {
   /**
    * Sample used as the type hint for tag 1 during decoding.
    */
   public static MomentWrap cache_tWrap;
   public int iType = 0;
   public MomentWrap tWrap = null;
   public String sIncludeCountry = "";

   public ModMomentReq() {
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
      displayer.display(this.iType, "iType");
      displayer.display(this.tWrap, "tWrap");
      displayer.display(this.sIncludeCountry, "sIncludeCountry");
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         ModMomentReq other = (ModMomentReq)o;
         return !JceUtil.equals(this.iType, other.iType)?false:(!JceUtil.equals(this.tWrap, other.tWrap)?false:JceUtil.equals(this.sIncludeCountry, other.sIncludeCountry));
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.tWrap), JceUtil.hashCode(this.sIncludeCountry)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      this.iType = stream.read(this.iType, 0, false);
      // Created once, on the first read by any instance, and then reused.
      if(cache_tWrap == null) {
         cache_tWrap = new MomentWrap();
      }

      // Read order matches write order and tag numbers: 0, 1, 2.
      this.tWrap = (MomentWrap)stream.read(cache_tWrap, 1, false);
      this.sIncludeCountry = stream.readString(2, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      stream.write(this.iType, 0);
      // The nested struct is written only when present; a null tWrap leaves tag 1 out.
      if(null != this.tWrap) {
         stream.write(this.tWrap, 1);
      }

      if(null != this.sIncludeCountry) {
         stream.write(this.sIncludeCountry, 2);
      }

   }

   public ModMomentReq(int iType, MomentWrap tWrap, String sIncludeCountry) {
      this.iType = iType;
      this.tWrap = tWrap;
      this.sIncludeCountry = sIncludeCountry;
   }

   public String className() {
      return "VF.ModMomentReq";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.ModMomentReq";
   }
}
