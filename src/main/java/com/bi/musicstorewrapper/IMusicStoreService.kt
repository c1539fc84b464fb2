package com.bi.musicstorewrapper

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.annotation.Keep
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.ui.OnMusicActionListener
import io.reactivex.Observable

/**
 * Kept from shrinking because implementations are looked up through Axis.
 */
@Keep
interface IMusicStoreService {

    /**
     * 获取音乐分类
     */
    fun fetchMusicCategory(): Observable<List<MusicCategory>>

    /**
     * 分页获取音乐列表
     * @param page 页码
     * @param categoryId 分类 id
     */
    fun fetchMusicList(page: Int, categoryId: Long?): Observable<MusicListData>

    /**
     * 启动选择音乐的页面
     * @param fragment 当前所在的 fragment
     * @param durationS 音乐合成视频需要的时长
     */
    fun start(fragment: Fragment, durationS: Int, listData: Array<String>?, requestCode: Int)

    /**
     * 启动选择音乐的页面
     * @param activity 当前所在的 activity
     * @param durationS 音乐合成视频需要的时长
     */
    fun start(activity: Activity, durationS: Int,listData: Array<String>?,requestCode: Int)

    /**
     * 解析选择音乐的结果
     *
     * @return null 标示没有解析到
     * */
    fun parseResult(requestCode: Int, data: Intent?): MusicStoreAPI.MSResultWrapper?

    /**
     * 返回音乐剪辑界面
     * @param durationS 最少音频时长，单位秒
     */
    fun getMusicClipComponent(
        item: MusicItem?,
        durationS: Int,
        onLayerActionDialog: OnMusicActionListener?,
        isShowDialogScaleFrom: Boolean,
        theme: Int,
        onDismissListener: DialogInterface.OnDismissListener?
    ): DialogFragment?

    /**
     * 获取已下载音乐信息
     */
    fun getDownloadedMusicInfo(musicId: Int): MusicItem?
}
