package app.api;

import com.ai.fly.video.ShortLinkService;

import api.client.ApiHolder;
import io.reactivex.Single;
import share.link.ShortLinkResponse;

/**
 * Asks the server for a short share link of a material or video (type TYPE_MATERIAL or
 * TYPE_VIDEO) through ShortLinkApi on the app's Retrofit client.
 */
public class ShortLinkServiceImpl implements ShortLinkService {

    @Override
    public Single<ShortLinkResponse> getShortLink(int type, String id) {
        return ApiHolder.INSTANCE.getRetrofit().create(ShortLinkApi.class).getShortLink(type, id);
    }
}
