package com.ai.fly.video;

import androidx.annotation.Keep;

import io.reactivex.i0_2;
import model.ShortLinkResult;

@Keep
public interface ShortLinkService {
    /**
     * Values for the type argument of getShortLink; they decide whether id is read as a material
     * id or a video id.
     */
    int TYPE_MATERIAL = 1;
    int TYPE_VIDEO = 2;

    /**
     * @param type      {@link ShortLinkService#TYPE_MATERIAL} or {@link ShortLinkService#TYPE_VIDEO}
     * @param id        material id or video id
     */
    i0_2<ShortLinkResult> getShortLink(int type, String id);
}
