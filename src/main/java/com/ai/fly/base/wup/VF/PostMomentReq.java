/*
 * Packs a user identity, two strings, two ints, three nested structs and a 64-bit id into one JCE
 * message on tags 0 to 8, in field declaration order. writeTo omits any null object or string
 * field and always writes the three primitives. readFrom pulls the same tags back as optional,
 * building each nested struct from a static template that is created on first use and shared by
 * all instances. display, equals and hashCode cover all nine fields in the same order, so adding a
 * field means touching every method and both tag sequences together.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentReq extends JceStruct implements Cloneable {
    /**
     * Decoding templates for tags 0, 7, 5 and 4. Each is created once in readFrom and then reused
     * across every instance.
     */
    public static UserId cache_tId;
    public static MaterialInfo cache_tMaterialInfo;
    public static MusicInfo cache_tMusic;
    public static VideoBase cache_tVideo;
    public UserId tId = null;
    public String sMaterialId = "";
    public int iType = 0;
    public int iUploadSrc = 0;
    public VideoBase tVideo = null;
    public MusicInfo tMusic = null;
    public String sMaterialType = "";
    public MaterialInfo tMaterialInfo = null;
    public long lCompositeMomId = 0;

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tags are fixed per field, so the order of these writes can change only if each tag
        // number moves with its field.
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write((JceStruct) userId, 0);
        }
        String materialId = this.sMaterialId;
        if (materialId != null) {
            jceOutputStream.write(materialId, 1);
        }
        // The ints at tags 2 and 3 are always written, even when they are 0.
        jceOutputStream.write(this.iType, 2);
        jceOutputStream.write(this.iUploadSrc, 3);
        VideoBase videoBase = this.tVideo;
        if (videoBase != null) {
            jceOutputStream.write((JceStruct) videoBase, 4);
        }
        MusicInfo musicInfo = this.tMusic;
        if (musicInfo != null) {
            jceOutputStream.write((JceStruct) musicInfo, 5);
        }
        String materialType = this.sMaterialType;
        if (materialType != null) {
            jceOutputStream.write(materialType, 6);
        }
        MaterialInfo materialInfo = this.tMaterialInfo;
        if (materialInfo != null) {
            jceOutputStream.write((JceStruct) materialInfo, 7);
        }
        // The 64-bit value is always written as the last tag, 8.
        jceOutputStream.write(this.lCompositeMomId, 8);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display((JceStruct) this.tId, "tId");
        jceDisplayer.display(this.sMaterialId, "sMaterialId");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.iUploadSrc, "iUploadSrc");
        jceDisplayer.display((JceStruct) this.tVideo, "tVideo");
        jceDisplayer.display((JceStruct) this.tMusic, "tMusic");
        jceDisplayer.display(this.sMaterialType, "sMaterialType");
        jceDisplayer.display((JceStruct) this.tMaterialInfo, "tMaterialInfo");
        jceDisplayer.display(this.lCompositeMomId, "lCompositeMomId");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostMomentReq postMomentReq = (PostMomentReq) obj;
        // All nine fields must match. The chained conditions stop at the first difference.
        if (!JceUtil.equals(this.tId, postMomentReq.tId) || !JceUtil.equals(this.sMaterialId, postMomentReq.sMaterialId) || !JceUtil.equals(this.iType, postMomentReq.iType) || !JceUtil.equals(this.iUploadSrc, postMomentReq.iUploadSrc) || !JceUtil.equals(this.tVideo, postMomentReq.tVideo) || !JceUtil.equals(this.tMusic, postMomentReq.tMusic) || !JceUtil.equals(this.sMaterialType, postMomentReq.sMaterialType) || !JceUtil.equals(this.tMaterialInfo, postMomentReq.tMaterialInfo) || !JceUtil.equals(this.lCompositeMomId, postMomentReq.lCompositeMomId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Nine field hashes are folded in tag order through Arrays.hashCode, matching the fields
        // that equals compares.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sMaterialId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iUploadSrc), JceUtil.hashCode(this.tVideo), JceUtil.hashCode(this.tMusic), JceUtil.hashCode(this.sMaterialType), JceUtil.hashCode(this.tMaterialInfo), JceUtil.hashCode(this.lCompositeMomId)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each template is made lazily just before its tag is read, so the first decode allocates
        // it and later decodes reuse it.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sMaterialId = jceInputStream.readString(1, false);
        // The current value is the fallback for an absent optional tag, so a missing tag 2 leaves
        // iType unchanged.
        this.iType = jceInputStream.read(this.iType, 2, false);
        this.iUploadSrc = jceInputStream.read(this.iUploadSrc, 3, false);
        if (cache_tVideo == null) {
            cache_tVideo = new VideoBase();
        }
        this.tVideo = (VideoBase) jceInputStream.read(cache_tVideo, 4, false);
        if (cache_tMusic == null) {
            cache_tMusic = new MusicInfo();
        }
        this.tMusic = (MusicInfo) jceInputStream.read(cache_tMusic, 5, false);
        // Strings at tags 1 and 6 are read through readString rather than a template, since they
        // need no prototype.
        this.sMaterialType = jceInputStream.readString(6, false);
        if (cache_tMaterialInfo == null) {
            cache_tMaterialInfo = new MaterialInfo();
        }
        this.tMaterialInfo = (MaterialInfo) jceInputStream.read(cache_tMaterialInfo, 7, false);
        // Tag 8 is read last, mirroring writeTo. A missing tag keeps the existing value.
        this.lCompositeMomId = jceInputStream.read(this.lCompositeMomId, 8, false);
    }

    public PostMomentReq() {
    }

    /**
     * The arguments follow tag order 0 through 8 and are assigned to the fields as given.
     */
    public PostMomentReq(UserId tId, String sMaterialId, int iType, int iUploadSrc, VideoBase tVideo, MusicInfo tMusic, String sMaterialType, MaterialInfo tMaterialInfo, long lCompositeMomId) {
        this.tId = tId;
        this.sMaterialId = sMaterialId;
        this.iType = iType;
        this.iUploadSrc = iUploadSrc;
        this.tVideo = tVideo;
        this.tMusic = tMusic;
        this.sMaterialType = sMaterialType;
        this.tMaterialInfo = tMaterialInfo;
        this.lCompositeMomId = lCompositeMomId;
    }

    // Shallow copy; returns null if cloning is not supported.
    public Object clone() {
        try {
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            return null;
        }
    }

    public java.lang.String className() {
        return "VF.PostMomentReq";
    }

    public java.lang.String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentReq";
    }
}
