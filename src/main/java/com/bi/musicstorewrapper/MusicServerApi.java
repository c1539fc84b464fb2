/*
 * Declares the music service calls as a Retrofit service interface. The type-level annotations
 * name the "commui" servant and attach UserIdConverter to every method, and each method's
 * WupFunction names the remote function it invokes. The list and menu operations each come in two
 * forms: a Call and an RxJava Observable.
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
import retrofit2.RetrofitService;
import retrofit2.http.Body;

@WupServant("commui")
@WupInterceptor(UserIdConverter.class)
@RetrofitService
public interface MusicServerApi {

    /**
     * 搜索音乐
     */
    @WupFunction("searchMusic")
    Call<WupResult<SearchMusicRsp>> searchMusic(@Body SearchMusicReq searchMusicReq);

    /**
     * 上传音乐
     */
    @WupFunction("postMusic")
    Call<WupResult<PostMusicRsp>> postMusic(PostMusicReq musicReq);

    /**
     * 同步最新歌单
     */
    @WupFunction("getMusicList")
    Call<WupResult<MusicListRsp>> getMusicList(@Body MusicListReq musicListReq);
    /**
     * Invokes the same remote function as getMusicList, but returns an Observable for use in
     * reactive chains instead of a Call.
     */
    @WupFunction("getMusicList")
    Observable<WupResult<MusicListRsp>> getMusicListRx(@Body MusicListReq musicListReq);

    /**
     * 获取歌单中有哪些分类
     */
    @WupFunction("getMusicMenu")
    Call<WupResult<MusicMenuRsp>> getMusicMenu(@Body MusicMenuReq musicMenuReq);

    /**
     * The Observable counterpart of getMusicMenu, which targets the same remote function.
     */
    @WupFunction("getMusicMenu")
    Observable<WupResult<MusicMenuRsp>> getMusicMenuRx(@Body MusicMenuReq musicMenuReq);
}
