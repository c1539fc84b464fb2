/*
 * Implements IMusicStoreService by forwarding category and list fetches to MusicServiceImpl and by
 * opening music store screens through MusicStoreAPI. Each launch builds an MSLaunchOption with a
 * download cache directory and a minimum duration in milliseconds derived from the seconds
 * argument. The clip component instead publishes its option through the global
 * MSServices.launchOption before it creates the dialog. The companion registers
 * MusicServicesFactory with MusicStoreAPI when the class is initialised, so the factory is in
 * place before any instance method runs.
 */
package com.bi.musicstorewrapper

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.annotation.Keep
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.bi.musicstore.music.MSLaunchOption
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicServiceImpl
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.ui.MusicClipComponent
import com.bi.musicstore.music.ui.OnMusicActionListener
import com.dralavo.commonutil.util.AppCacheFileUtil
import io.reactivex.Observable
import java.io.File
import tv.athena.annotation.ServiceRegister
import tv.athena.util.RuntimeInfo

@Keep
@ServiceRegister(serviceInterface = IMusicStoreService::class)
class MusicStoreServiceImpl : IMusicStoreService {

    /**
     * One MusicServiceImpl per instance serves both fetch calls.
     */
    private val serverApi = MusicServiceImpl()

    /**
     * Falls back to the app cache when the named temp directory is unavailable, and downloads go
     * to its musicstore_download subfolder.
     */
    private fun getCacheDir(): File {
        var cacheDir = AppCacheFileUtil.getDirFileByName("temp")
        if (cacheDir == null) cacheDir = RuntimeInfo.sAppContext.cacheDir
        return File(cacheDir, "musicstore_download")
    }

    override fun fetchMusicCategory(): Observable<List<MusicCategory>> {
        return serverApi.fetchCategoryRx()
    }

    override fun fetchMusicList(page: Int, categoryId: Long?): Observable<MusicListData> {
        return serverApi.fetchMusicListRx(page, categoryId)
    }

    /**
     * durationS sets both the clip length in seconds and the minimum in milliseconds, so 15 gives
     * clipDurationS 15 and minDurationMs 15000.
     */
    override fun start(fragment: Fragment, durationS: Int,listData: Array<String>?,requestCode: Int) {
        MSLaunchOption().run {
            cacheDir = getCacheDir()
            needRealClip = true
            clipDurationS = durationS.toLong()
            minDurationMs = (durationS * 1000).toLong()
            showUploadEntry = true
            MusicStoreAPI.startActivityForResult(
                fragment,
                this,
                requestCode
            )
        }
    }

    /**
     * Builds the same option as the fragment overload but starts the screen from an activity.
     */
    override fun start(activity: Activity, durationS: Int,listData: Array<String>?,requestCode: Int) {
        MSLaunchOption().run {
            cacheDir = getCacheDir()
            needRealClip = true
            clipDurationS = durationS.toLong()
            minDurationMs = (durationS * 1000).toLong()
            showUploadEntry = true
            MusicStoreAPI.startActivityForResult(
                activity,
               this,
                requestCode
            )
        }
    }

    override fun parseResult(requestCode: Int, data: Intent?): MusicStoreAPI.MSResultWrapper? {
        return MusicStoreAPI.parseActivityResult(requestCode, data)
    }

    override fun getMusicClipComponent(
        item: MusicItem?,
        durationS: Int,
        onLayerActionDialog: OnMusicActionListener?,
        isShowDialogScaleFrom: Boolean,
        theme: Int,
        onDismissListener: DialogInterface.OnDismissListener?
    ): DialogFragment? {
        // The option is stored globally instead of being passed in, so a later call replaces it
        // for any clip component that reads it.
        MSLaunchOption().apply {
            cacheDir = getCacheDir()
            minDurationMs = (durationS * 1000L)
        }.also {
            MSServices.launchOption = it
        }
        return MusicClipComponent.newInstance(item, durationS.toLong(), onLayerActionDialog).also {
            // The component calls the listener from its onDismiss, as the dialog is only built once
            // the fragment is shown.
            it.onDismissListener = onDismissListener
        }
    }

    /**
     * Returns null for every id.
     */
    override fun getDownloadedMusicInfo(musicId: Int): MusicItem? {
        return null
    }

    companion object {
        init {
            MusicStoreAPI.setServiceFactory(MusicServicesFactory::class.java)
        }
    }
}
