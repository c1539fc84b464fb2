/*
 * MSServices uses this factory to build each music-store service lazily, and every method may
 * return null.
 */
package com.bi.musicstore.music

interface IMsServicesFactory {
    fun createMusicSrv(): IMusicService?

    fun createThemeSrv(): IThemeService?

    fun createBizSrv(): IBizService?

    fun createAdSrv(): IAdService?

    fun createInterstitialAdSrv(): MusicInterstitialAdService?
}
