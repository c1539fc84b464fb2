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
     * All fields are final, so a changed value needs a new instance. duration is taken without any
     * range check.
     */
    public final String name;
    public final String cover;
    public final int duration;
    public final String text;
    public final String tag;
    public final String topic;
    public final String location;
    public final MusicInfo music;
    public final MaterialInfo material;

    public VideoPostParams(String name, String cover, int duration, String text, String tag, String topic, String location, MusicInfo music, MaterialInfo material) {
        this.name = name;
        this.cover = cover;
        this.duration = duration;
        this.text = text;
        this.tag = tag;
        this.topic = topic;
        this.location = location;
        this.music = music;
        this.material = material;
    }


    /**
     * This form sets name and cover to empty strings but music, topic, location and material to
     * null. Readers must null-check those four fields.
     */
    public VideoPostParams(int duration, String text, String tag) {
        this.name = "";
        this.cover = "";
        this.duration = duration;
        this.text = text;
        this.tag = tag;
        this.music = null;
        this.topic = null;
        this.location = null;
        this.material = null;
    }
}
