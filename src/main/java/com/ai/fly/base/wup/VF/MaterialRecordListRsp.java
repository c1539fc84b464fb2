/*
 * Response holding a message string, a list of MaterRecordWrap records and a long cursor, under
 * JCE tags 0, 1 and 2. Decoding the list needs a sample, cache_vRec, which is static, shared by
 * every instance and filled on the first readFrom. writeTo skips the message and the list when
 * they are null but always writes the cursor. equals and hashCode take all three fields, and the
 * list is compared through JceUtil.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MaterialRecordListRsp extends JceStruct implements Cloneable {
   /**
    * Static sample list; its single element tells the reader what type the list items are.
    */
   public static ArrayList<MaterRecordWrap> cache_vRec;
   public String sMsg = "";
   public ArrayList<MaterRecordWrap> vRec = null;
   public long lNextId = 0L;

   public MaterialRecordListRsp() {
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
      displayer.display(this.sMsg, "sMsg");
      displayer.display(this.vRec, "vRec");
      displayer.display(this.lNextId, "lNextId");
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         MaterialRecordListRsp other = (MaterialRecordListRsp)o;
         return !JceUtil.equals(this.sMsg, other.sMsg)?false:(!JceUtil.equals(this.vRec, other.vRec)?false:JceUtil.equals(this.lNextId, other.lNextId));
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vRec), JceUtil.hashCode(this.lNextId)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      this.sMsg = stream.readString(0, false);
      // Built once with a single empty MaterRecordWrap so the list read at tag 1 has an element
      // type to follow; later reads reuse the same list.
      if(cache_vRec == null) {
         cache_vRec = new ArrayList<>();
         MaterRecordWrap wrap = new MaterRecordWrap();
         cache_vRec.add(wrap);
      }

      // The raw ArrayList cast carries no element type, so the MaterRecordWrap item type rests on
      // the sample passed in.
      this.vRec = (ArrayList)stream.read(cache_vRec, 1, false);
      this.lNextId = stream.read(this.lNextId, 2, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      if(null != this.sMsg) {
         stream.write(this.sMsg, 0);
      }

      if(null != this.vRec) {
         stream.write(this.vRec, 1);
      }

      stream.write(this.lNextId, 2);
   }

   public MaterialRecordListRsp(String sMsg, ArrayList<MaterRecordWrap> vRec, long lNextId) {
      this.sMsg = sMsg;
      this.vRec = vRec;
      this.lNextId = lNextId;
   }

   public String className() {
      return "VF.MaterialRecordListRsp";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.MaterialRecordListRsp";
   }
}
