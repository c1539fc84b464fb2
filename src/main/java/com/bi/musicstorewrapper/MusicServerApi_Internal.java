/*
 * Declares the same five remote calls as MusicServerApi, with every routing annotation placed on
 * each method instead of on the type. Each method POSTs to the root path, names the "commui"
 * servant and its remote function, and has UserIdConverter fill in the user id. The list and menu
 * operations each come in both Call and Observable forms.
 */
package com.bi.musicstorewrapper;

import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenuReq;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.PostMusicReq;
import com.bi.musicstore.music.ZCOMM.PostMusicRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupInterceptor;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface MusicServerApi_Internal {
    /**
     * 搜索音乐
     */
    @POST("/")
    @WupServant("commui")
    @WupFunction("searchMusic")
    @WupInterceptor(UserIdConverter.class)
    Call<WupResult<SearchMusicRsp>> searchMusic(@Body SearchMusicReq searchMusicReq);

    /**
     * 上传音乐
     */
    @POST("/")
    @WupServant("commui")
    @WupFunction("postMusic")
    @WupInterceptor(UserIdConverter.class)
    Call<WupResult<PostMusicRsp>> postMusic(@Body PostMusicReq musicReq);

    /**
     * 同步最新歌单
     */
    @POST("/")
    @WupServant("commui")
    @WupFunction("getMusicList")
    @WupInterceptor(UserIdConverter.class)
    Call<WupResult<MusicListRsp>> getMusicList(@Body MusicListReq musicListReq);
    /**
     * Targets the same remote function and carries the same annotations as getMusicList; only the
     * return type differs, giving an Observable.
     */
    @POST("/")
    @WupServant("commui")
    @WupFunction("getMusicList")
    @WupInterceptor(UserIdConverter.class)
    Observable<WupResult<MusicListRsp>> getMusicListRx(@Body MusicListReq musicListReq);

    /**
     * 获取歌单中有哪些分类
     */
    @POST("/")
    @WupServant("commui")
    @WupFunction("getMusicMenu")
    @WupInterceptor(UserIdConverter.class)
    Call<WupResult<MusicMenuRsp>> getMusicMenu(@Body MusicMenuReq musicMenuReq);

    /**
     * The Observable form of getMusicMenu, with an identical path, servant, function and
     * interceptor.
     */
    @POST("/")
    @WupServant("commui")
    @WupFunction("getMusicMenu")
    @WupInterceptor(UserIdConverter.class)
    Observable<WupResult<MusicMenuRsp>> getMusicMenuRx(@Body MusicMenuReq musicMenuReq);
}
