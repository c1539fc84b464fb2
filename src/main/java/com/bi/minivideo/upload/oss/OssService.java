/*
 * Wraps OssApi in a lazily created shared instance built on BaseApiService. Each request method
 * fills in uid, and sign where the endpoint needs it, from LoginStatus at call time, so callers
 * pass only the payload. getType tells the base class which Retrofit interface the api field
 * implements.
 */
package com.bi.minivideo.upload.oss;

import com.bi.basesdk.LazyValue;
import com.bi.basesdk.http.BaseApiService;
import com.bi.minivideo.upload.data.OssInfoBean;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;

import io.reactivex.Observable;

import app.login.LoginStatus;

public class OssService extends BaseApiService<OssApi> {

    /**
     * The instance is created on the first getValue call from getInstance, and later calls return
     * that same instance.
     */
    public static LazyValue<OssService> factory = new LazyValue<OssService>() {
        @Override
        public OssService create() {
            return new OssService();
        }
    };

    public static OssService getInstance() {
        return factory.getValue();
    }

    /**
     * get current uid
     *
     * @return the uid get from LoginStatus
     */
    public final long getUid() {
        return LoginStatus.getUid();
    }

    /**
     * uid and sign are read anew on every call, so a login change affects the next request without
     * rebuilding the service.
     */
    public Observable<OssInfoBean.DataBean> getOssInfoBatch(int number) {
		return api.getOssInfoBatch(getUid(), LoginStatus.getSign(), number);
    }

    public Observable<OssInfoBean.DataBean> getOssInfo() {
        return api.getOssInfo(getUid());
    }

    public Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfo(PublishVideoParams publishVideoParams) {
		return api.uploadVideoInfo(getUid(), LoginStatus.getSign(), publishVideoParams);
    }

	/**
	 * Supplies the interface class that BaseApiService uses for the api field.
	 */
	@Override
	public Class<OssApi> getType() {
		return OssApi.class;
	}
}
