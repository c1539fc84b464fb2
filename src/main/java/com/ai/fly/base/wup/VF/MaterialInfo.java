/*
 * Pairs a material name with an icon URL string and serializes them as JCE tags 0 and 1. Both
 * fields are strings, so writeTo omits either tag when that field is null, and readFrom reads each
 * tag as optional. Equality and hashing use both fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MaterialInfo extends JceStruct implements Cloneable {
   public String sMaterialName = "";
   public String sMaterialIconUrl = "";

   public MaterialInfo() {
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
      displayer.display(this.sMaterialName, "sMaterialName");
      displayer.display(this.sMaterialIconUrl, "sMaterialIconUrl");
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         MaterialInfo other = (MaterialInfo)o;
         // The name is compared first; the URL is checked only if the names match.
         return !JceUtil.equals(this.sMaterialName, other.sMaterialName)?false:JceUtil.equals(this.sMaterialIconUrl, other.sMaterialIconUrl);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // With name hash a and URL hash b, Arrays.hashCode gives 31 * (31 + a) + b; for example, a =
      // 1 and b = 2 give 994.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMaterialName), JceUtil.hashCode(this.sMaterialIconUrl)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      this.sMaterialName = stream.readString(0, false);
      this.sMaterialIconUrl = stream.readString(1, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      // Null fields are skipped rather than written, so the matching tag is absent from the
      // stream.
      if(null != this.sMaterialName) {
         stream.write(this.sMaterialName, 0);
      }

      if(null != this.sMaterialIconUrl) {
         stream.write(this.sMaterialIconUrl, 1);
      }

   }

   public MaterialInfo(String sMaterialName, String sMaterialIconUrl) {
      this.sMaterialName = sMaterialName;
      this.sMaterialIconUrl = sMaterialIconUrl;
   }

   public String className() {
      return "VF.MaterialInfo";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.MaterialInfo";
   }
}
