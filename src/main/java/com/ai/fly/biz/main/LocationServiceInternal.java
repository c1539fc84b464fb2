/*
 * Implements LocationService by forwarding its one call to a Retrofit proxy of the nested
 * LocationApi. The proxy is built once in the constructor from getRetrofit(ServerApiType.LOCATION)
 * and reused for every request. Callers receive the location response, wrapped in RestResponse, as
 * an RxJava Observable.
 */
package com.ai.fly.biz.main;

import com.ai.fly.base.bean.LocationRsp;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;

import io.reactivex.Observable;

import retrofit2.http.GET;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;

@ProguardKeepClass
@ServiceRegister(serviceInterface = LocationService.class)
public class LocationServiceInternal extends ServiceRepository implements LocationService {

    private LocationApi mVflyLocationService;

    public LocationServiceInternal() {
        mVflyLocationService = getRetrofit(ServerApiType.LOCATION).create(LocationServiceInternal.LocationApi.class);
    }

    @Override
    public Observable<RestResponse<LocationRsp>> getLocation() {
        return mVflyLocationService.getLocation();
    }

    public interface LocationApi {

        @GET("/misc/GetLocation")
        Observable<RestResponse<LocationRsp>> getLocation();
    }


}
