package com.ai.fly.biz.main;

import com.ai.fly.base.bean.LocationRsp;
import com.ai.fly.base.bean.RestResponse;

import io.reactivex.Observable;

/**
 * Where the device is, as the location server sees it (country, region, city).
 */
public interface LocationService {

    Observable<RestResponse<LocationRsp>> getLocation();
}
