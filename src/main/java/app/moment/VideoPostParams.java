package app.moment;

import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MusicInfo;

/**
 * Moment发布参数.
 * <p>
 * 一个Moment发布的时候需要设置封面，本地视频地址，视频描述（非必传）
 */

public class VideoPostParams {
    /**
     * All fields are final, so a changed value needs a new instance. type is taken without any
     * range check.
     */
    public final String materialId;
    public final String materialType;
    public final int type;
    public final String videoPath;
    public final String coverPath;
    public final String coverUri;
    public final String customUri;
    public final MusicInfo music;
    public final MaterialInfo materialInfo;

    public VideoPostParams(String materialId, String materialType, int type, String videoPath, String coverPath, String coverUri, String customUri, MusicInfo music, MaterialInfo materialInfo) {
        this.materialId = materialId;
        this.materialType = materialType;
        this.type = type;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.coverUri = coverUri;
        this.customUri = customUri;
        this.music = music;
        this.materialInfo = materialInfo;
    }


    /**
     * This form sets materialId and materialType to empty strings but coverUri, customUri, music
     * and materialInfo to null. Readers must null-check those four fields.
     */
    public VideoPostParams(int type, String videoPath, String coverPath) {
        this.materialId = "";
        this.materialType = "";
        this.type = type;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.music = null;
        this.coverUri = null;
        this.customUri = null;
        this.materialInfo = null;
    }
}
