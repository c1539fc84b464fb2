/*
 * Carries one feed moment as a JCE struct: ids, type codes, counters and six optional nested
 * structs (video, music, user, operating ad, material, platform ad), each bound to a fixed wire
 * tag from 0 to 19. readFrom and writeTo walk the fields in the same tag order. The static cache_
 * fields are class-wide, lazily built prototypes that tell the input stream which struct type to
 * decode at a tag. equals, hashCode and display cover the same twenty fields, and getItemType
 * exposes iWrapType so a multi-type list adapter can choose a layout per item.
 */
package com.ai.fly.base.wup.VF;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentWrap extends JceStruct implements Cloneable, MultiItemEntity {
    /**
     * Shared by every instance and created only on first use inside readFrom; each is passed to
     * the stream as a type template for its tag rather than being assigned to an instance field
     * directly.
     */
    public static VideoBase cache_tVideo;
    public static MusicInfo cache_tMusic;
    public static MomUserInfo cache_tUserInfo;
    public static OperAdInfo cache_tOperAd;
    public static MaterialInfo cache_tMaterialInfo;
    public static PlatAdWrap cache_tPlatAd;
    /**
     * Numeric fields start at 0 and strings at empty; because readFrom passes each numeric field's
     * own value as the fallback, a message that omits that tag leaves the current value in place,
     * which is 0 on a fresh object.
     */
    public long lMomId = 0;
    public long lUid = 0;
    public int iType = 0;
    public String sMaterialId = "";
    /**
     * Nested structs start null, and writeTo skips a null one, so its tag is simply absent from
     * the encoded output.
     */
    public VideoBase tVideo = null;
    public MusicInfo tMusic = null;
    public MomUserInfo tUserInfo = null;
    public int iPlayNum = 0;
    public String sMaterialType = "";
    public int iViewNum = 0;
    public int iFavorNum = 0;
    public int iShareNum = 0;
    public int iCommentNum = 0;
    public int iOperate = 0;
    /**
     * Kept apart from iType; this is the value getItemType hands to the list adapter.
     */
    public int iWrapType = 0;
    public OperAdInfo tOperAd = null;
    public int iDownloadNum = 0;
    public MaterialInfo tMaterialInfo = null;
    public String sGuid = "";
    public PlatAdWrap tPlatAd = null;

    public MomentWrap() {
    }

    /**
     * Assigns every field exactly as given with no null checks; any null string or struct passed
     * here is later left out by writeTo.
     */
    public MomentWrap(long lMomId, long lUid, int iType, String sMaterialId, VideoBase tVideo, MusicInfo tMusic, MomUserInfo tUserInfo, int iPlayNum, String sMaterialType, int iViewNum, int iFavorNum, int iShareNum, int iCommentNum, int iOperate, int iWrapType, OperAdInfo tOperAd, int iDownloadNum, MaterialInfo tMaterialInfo, String sGuid, PlatAdWrap tPlatAd) {
        this.lMomId = lMomId;
        this.lUid = lUid;
        this.iType = iType;
        this.sMaterialId = sMaterialId;
        this.tVideo = tVideo;
        this.tMusic = tMusic;
        this.tUserInfo = tUserInfo;
        this.iPlayNum = iPlayNum;
        this.sMaterialType = sMaterialType;
        this.iViewNum = iViewNum;
        this.iFavorNum = iFavorNum;
        this.iShareNum = iShareNum;
        this.iCommentNum = iCommentNum;
        this.iOperate = iOperate;
        this.iWrapType = iWrapType;
        this.tOperAd = tOperAd;
        this.iDownloadNum = iDownloadNum;
        this.tMaterialInfo = tMaterialInfo;
        this.sGuid = sGuid;
        this.tPlatAd = tPlatAd;
    }

    
    /**
     * Appends each field as a named entry to sb at indent level i, in tag order; the casts select
     * the JceStruct overload for the nested structs.
     */
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.lUid, "lUid");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.sMaterialId, "sMaterialId");
        jceDisplayer.display((JceStruct) this.tVideo, "tVideo");
        jceDisplayer.display((JceStruct) this.tMusic, "tMusic");
        jceDisplayer.display((JceStruct) this.tUserInfo, "tUserInfo");
        jceDisplayer.display(this.iPlayNum, "iPlayNum");
        jceDisplayer.display(this.sMaterialType, "sMaterialType");
        jceDisplayer.display(this.iViewNum, "iViewNum");
        jceDisplayer.display(this.iFavorNum, "iFavorNum");
        jceDisplayer.display(this.iShareNum, "iShareNum");
        jceDisplayer.display(this.iCommentNum, "iCommentNum");
        jceDisplayer.display(this.iOperate, "iOperate");
        jceDisplayer.display(this.iWrapType, "iWrapType");
        jceDisplayer.display((JceStruct) this.tOperAd, "tOperAd");
        jceDisplayer.display(this.iDownloadNum, "iDownloadNum");
        jceDisplayer.display((JceStruct) this.tMaterialInfo, "tMaterialInfo");
        jceDisplayer.display(this.sGuid, "sGuid");
        jceDisplayer.display((JceStruct) this.tPlatAd, "tPlatAd");
    }

    
    /**
     * Two moments are equal only when they are exactly the same class and all twenty fields match
     * under JceUtil.equals, so an instance of a subclass is never equal to a plain MomentWrap.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MomentWrap momentWrap = (MomentWrap) obj;
        boolean isEqual = false;
        if (JceUtil.equals(this.lMomId, momentWrap.lMomId) && JceUtil.equals(this.lUid, momentWrap.lUid) && JceUtil.equals(this.iType, momentWrap.iType) && JceUtil.equals(this.sMaterialId, momentWrap.sMaterialId) && JceUtil.equals(this.tVideo, momentWrap.tVideo) && JceUtil.equals(this.tMusic, momentWrap.tMusic) && JceUtil.equals(this.tUserInfo, momentWrap.tUserInfo) && JceUtil.equals(this.iPlayNum, momentWrap.iPlayNum) && JceUtil.equals(this.sMaterialType, momentWrap.sMaterialType) && JceUtil.equals(this.iViewNum, momentWrap.iViewNum) && JceUtil.equals(this.iFavorNum, momentWrap.iFavorNum) && JceUtil.equals(this.iShareNum, momentWrap.iShareNum) && JceUtil.equals(this.iCommentNum, momentWrap.iCommentNum) && JceUtil.equals(this.iOperate, momentWrap.iOperate) && JceUtil.equals(this.iWrapType, momentWrap.iWrapType) && JceUtil.equals(this.tOperAd, momentWrap.tOperAd) && JceUtil.equals(this.iDownloadNum, momentWrap.iDownloadNum) && JceUtil.equals(this.tMaterialInfo, momentWrap.tMaterialInfo) && JceUtil.equals(this.sGuid, momentWrap.sGuid) && JceUtil.equals(this.tPlatAd, momentWrap.tPlatAd)) {
            isEqual = true;
        }
        return isEqual;
    }

    
    public int hashCode() {
        // Folds one hash per field, in the same order and over the same fields that equals checks,
        // so equal objects hash alike; Arrays.hashCode starts from 1 and computes 31*acc+h, for
        // example hashes 2 and 3 give 31*(31+2)+3 = 1026.
        int[] hashes = new int[20];
        hashes[0] = JceUtil.hashCode(this.lMomId);
        hashes[1] = JceUtil.hashCode(this.lUid);
        hashes[2] = JceUtil.hashCode(this.iType);
        hashes[3] = JceUtil.hashCode(this.sMaterialId);
        hashes[4] = JceUtil.hashCode(this.tVideo);
        hashes[5] = JceUtil.hashCode(this.tMusic);
        hashes[6] = JceUtil.hashCode(this.tUserInfo);
        hashes[7] = JceUtil.hashCode(this.iPlayNum);
        hashes[8] = JceUtil.hashCode(this.sMaterialType);
        hashes[9] = JceUtil.hashCode(this.iViewNum);
        hashes[10] = JceUtil.hashCode(this.iFavorNum);
        hashes[11] = JceUtil.hashCode(this.iShareNum);
        hashes[12] = JceUtil.hashCode(this.iCommentNum);
        hashes[13] = JceUtil.hashCode(this.iOperate);
        hashes[14] = JceUtil.hashCode(this.iWrapType);
        hashes[15] = JceUtil.hashCode(this.tOperAd);
        hashes[16] = JceUtil.hashCode(this.iDownloadNum);
        hashes[17] = JceUtil.hashCode(this.tMaterialInfo);
        hashes[18] = JceUtil.hashCode(this.sGuid);
        hashes[19] = JceUtil.hashCode(this.tPlatAd);
        return Arrays.hashCode(hashes);
    }

    
    /**
     * Returns iWrapType as the MultiItemEntity item type, so a multi-type adapter picks the row
     * layout for this moment from that value.
     */
    public int getItemType() {
        return this.iWrapType;
    }

    
    /**
     * Reads every tag as optional (false), so a missing tag is not an error; the tag numbers here
     * must match writeTo exactly, or values land in the wrong fields.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.lMomId = jceInputStream.read(this.lMomId, 0, false);
        this.lUid = jceInputStream.read(this.lUid, 1, false);
        this.iType = jceInputStream.read(this.iType, 2, false);
        this.sMaterialId = jceInputStream.readString(3, false);
        // The prototype is built once and reused for every later decode of any MomentWrap; it
        // tells the stream to decode tag 4 as a VideoBase.
        if (cache_tVideo == null) {
            cache_tVideo = new VideoBase();
        }
        this.tVideo = (VideoBase) jceInputStream.read((JceStruct) cache_tVideo, 4, false);
        if (cache_tMusic == null) {
            cache_tMusic = new MusicInfo();
        }
        this.tMusic = (MusicInfo) jceInputStream.read((JceStruct) cache_tMusic, 5, false);
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new MomUserInfo();
        }
        this.tUserInfo = (MomUserInfo) jceInputStream.read((JceStruct) cache_tUserInfo, 6, false);
        this.iPlayNum = jceInputStream.read(this.iPlayNum, 7, false);
        this.sMaterialType = jceInputStream.readString(8, false);
        this.iViewNum = jceInputStream.read(this.iViewNum, 9, false);
        this.iFavorNum = jceInputStream.read(this.iFavorNum, 10, false);
        this.iShareNum = jceInputStream.read(this.iShareNum, 11, false);
        this.iCommentNum = jceInputStream.read(this.iCommentNum, 12, false);
        this.iOperate = jceInputStream.read(this.iOperate, 13, false);
        // Tag 14 fills iWrapType, which then drives getItemType.
        this.iWrapType = jceInputStream.read(this.iWrapType, 14, false);
        if (cache_tOperAd == null) {
            cache_tOperAd = new OperAdInfo();
        }
        this.tOperAd = (OperAdInfo) jceInputStream.read((JceStruct) cache_tOperAd, 15, false);
        this.iDownloadNum = jceInputStream.read(this.iDownloadNum, 16, false);
        if (cache_tMaterialInfo == null) {
            cache_tMaterialInfo = new MaterialInfo();
        }
        this.tMaterialInfo = (MaterialInfo) jceInputStream.read((JceStruct) cache_tMaterialInfo, 17, false);
        this.sGuid = jceInputStream.readString(18, false);
        if (cache_tPlatAd == null) {
            cache_tPlatAd = new PlatAdWrap();
        }
        this.tPlatAd = (PlatAdWrap) jceInputStream.read((JceStruct) cache_tPlatAd, 19, false);
    }

    
    /**
     * Writes fields in ascending tag order 0 to 19; primitives are always written, while strings
     * and nested structs are written only when non-null, so a reader must treat those tags as
     * optional, as readFrom does.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.lMomId, 0);
        jceOutputStream.write(this.lUid, 1);
        jceOutputStream.write(this.iType, 2);
        String materialId = this.sMaterialId;
        if (materialId != null) {
            jceOutputStream.write(materialId, 3);
        }
        VideoBase videoBase = this.tVideo;
        if (videoBase != null) {
            jceOutputStream.write((JceStruct) videoBase, 4);
        }
        MusicInfo musicInfo = this.tMusic;
        if (musicInfo != null) {
            jceOutputStream.write((JceStruct) musicInfo, 5);
        }
        MomUserInfo momUserInfo = this.tUserInfo;
        if (momUserInfo != null) {
            jceOutputStream.write((JceStruct) momUserInfo, 6);
        }
        jceOutputStream.write(this.iPlayNum, 7);
        String materialType = this.sMaterialType;
        if (materialType != null) {
            jceOutputStream.write(materialType, 8);
        }
        jceOutputStream.write(this.iViewNum, 9);
        jceOutputStream.write(this.iFavorNum, 10);
        jceOutputStream.write(this.iShareNum, 11);
        jceOutputStream.write(this.iCommentNum, 12);
        jceOutputStream.write(this.iOperate, 13);
        jceOutputStream.write(this.iWrapType, 14);
        OperAdInfo operAdInfo = this.tOperAd;
        if (operAdInfo != null) {
            jceOutputStream.write((JceStruct) operAdInfo, 15);
        }
        jceOutputStream.write(this.iDownloadNum, 16);
        MaterialInfo materialInfo = this.tMaterialInfo;
        if (materialInfo != null) {
            jceOutputStream.write((JceStruct) materialInfo, 17);
        }
        String guid = this.sGuid;
        if (guid != null) {
            jceOutputStream.write(guid, 18);
        }
        PlatAdWrap platAdWrap = this.tPlatAd;
        if (platAdWrap != null) {
            jceOutputStream.write((JceStruct) platAdWrap, 19);
        }
    }

    
    /**
     * Returns a shallow copy from Object.clone, so the copy shares its nested structs with the
     * original; since the class implements Cloneable, the null-returning catch is not expected to
     * run.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Module-qualified struct name; fullClassName gives the Java package-qualified form.
     */
    public String className() {
        return "VF.MomentWrap";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentWrap";
    }
}
