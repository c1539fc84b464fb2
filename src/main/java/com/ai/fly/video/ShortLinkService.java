package com.ai.fly.video;

import androidx.annotation.Keep;

import io.reactivex.Single;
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
    Single<ShortLinkResult> getShortLink(int type, String id);
}
