/*
 * Builds the music store's services. createBizSrv returns a new BizServerImpl, createMusicSrv a
 * MusicServiceImpl, createAdSrv a BannerAdHelper, and createInterstitialAdSrv an
 * InterstitialAdServiceImpl. Each call creates a new instance. createThemeSrv always returns null,
 * so callers must handle a missing theme service.
 */
package com.bi.musicstorewrapper

import com.bi.musicstore.music.IAdService
import com.bi.musicstore.music.IBizService
import com.bi.musicstore.music.IMsServicesFactory
import com.bi.musicstore.music.IMusicService
import com.bi.musicstore.music.IThemeService
import com.bi.musicstore.music.MusicInterstitialAdService
import com.bi.musicstore.music.MusicServiceImpl

class MusicServicesFactory : IMsServicesFactory {
    override fun createBizSrv(): IBizService? {
        return BizServerImpl()
    }

    override fun createMusicSrv(): IMusicService? {
        return MusicServiceImpl()
    }

    override fun createThemeSrv(): IThemeService? {
        return null
    }

    override fun createAdSrv(): IAdService? {
        return BannerAdHelper()
    }

    override fun createInterstitialAdSrv(): MusicInterstitialAdService? {
        return InterstitialAdServiceImpl()
    }

}
