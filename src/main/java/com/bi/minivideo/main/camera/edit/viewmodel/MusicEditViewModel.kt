/*
 * Holds the music-picking state of an edit screen: the tab list, a song list and paging cursor per
 * tab, per-tab end flags and the selected song. Construction first shows only a "no music"
 * placeholder, then fetches the categories and the first page of tab 0. Fetches run on the io
 * scheduler and deliver on the main thread. Each reply is stored under its own tab id, and reaches
 * currentMusicList only when that tab is current. changeTab swaps the visible list and fetches
 * when a tab has nothing cached, while selectMusic puts the chosen song right after the
 * placeholder; every subscription is cleared in onCleared.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.record.game.http.EditMusicDataResult
import com.bi.musicstore.music.MusicItem
import com.bi.musicstorewrapper.IMusicStoreService
import com.bi.musicstorewrapper.MusicInfo
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import app.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.Axis

class MusicEditViewModel : ViewModel() {

    /**
     * Only selectMusic assigns this, and it keeps the last chosen song.
     */
    var selectedMusic: MusicInfo? = null
        private set

    /**
     * Stays -1 until changeTab runs or a fresh tab-0 reply arrives; fetch replies only update the
     * visible list for this tab.
     */
    var currentTabId: Int = -1

    /**
     * Per-tab lists keyed by tab id, created lazily by changeTab, by fetch replies or by a fresh
     * tab-0 load.
     */
    @SuppressLint("UseSparseArrays")
    var musicListsByTab: HashMap<Int, MutableLiveData<MutableList<MusicInfo>>> = HashMap()
        private set

    /**
     * Next paging cursor per tab, where 0 means the first page; each reply overwrites it with its
     * nextCursor.
     */
    @SuppressLint("UseSparseArrays")
    var nextCursors = HashMap<Int, Long>()
        private set
    /**
     * DEFAULT is put at index 0 on both success and failure, so selectMusic can read index 0 as
     * the first tab.
     */
    var musicTabs: MutableLiveData<List<EditMusicDataResult.MusicTabInfo>> =
        MutableLiveData()
        private set

    /**
     * The list the view shows; it starts as just the placeholder.
     */
    var currentMusicList = MutableLiveData<MutableList<MusicInfo>>()
        private set

    /**
     * getCurrentMusic reads this, and -1 in position means nothing is current.
     */
    var currentPosition = CurrentPosition()
        private set

    /**
     * One shared placeholder instance, which a fresh tab-0 load puts at index 0.
     */
    val noMusicInfo = MusicInfo()
    private val disposables = CompositeDisposable()

    /**
     * A missing entry counts as "not at end".
     */
    private var tabEndFlags: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * The placeholder is set up before any fetch starts, so the visible list is never empty while
     * replies are pending.
     */
    init {
        initNoMusicInfo()
        requestMusicTab()
        requestEditMusicData(false, 0)
    }

    fun isCurrentTabEnd(): Boolean {
        return tabEndFlags[currentTabId] ?: false
    }

    @SuppressLint("CheckResult")
    fun requestEditMusicData(append: Boolean, tabId: Int) {
        // For an unseen tab getCursor stores and returns 0, so the first request starts at the
        // first page.
        val cursor = getCursor(tabId)
        // If the service lookup returns null, the safe-call chain does nothing: no request is sent
        // and neither callback runs.
        Axis.getService(IMusicStoreService::class.java)?.fetchMusicList(tabId, cursor)
            ?.doOnSubscribe {
                disposables.add(it)
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ result ->
                val musicListData = result
                // A fresh tab-0 load makes tab 0 current and puts a new empty LiveData in its
                // slot, replacing any earlier object.
                if (tabId == 0 && !append) {
                    currentTabId = tabId
                    musicListsByTab[currentTabId] = MutableLiveData()
                    nextCursors[currentTabId] = musicListData.nextCursor
                }
                // Each item becomes a MusicInfo through createFrom(item, 0); a null dataList
                // leaves list null, and null is then posted.
                val list = musicListData.dataList?.toMutableList()?.map { musicItem ->
                    MusicInfo.createFrom(musicItem, 0)
                }?.toMutableList()

                // Paging keeps what is already held in front of the new page, e.g. 20 held plus 10
                // new gives 30. The tab must already hold a list value.
                if (append) {
                    list?.let { musicList ->
                        val originList = musicListsByTab[tabId]?.value
                        val tempList = originList!!
                        musicList.addAll(0, tempList)
                    }
                }
                // 在列表首位添加无音乐项
                if (tabId == 0 && !append) {
                    // The placeholder is first on a fresh tab-0 load, so index 1 is the first real
                    // song, which is the slot selectMusic uses.
                    list?.add(0, noMusicInfo)
                }
                // Results land under tabId; only a reply for the tab on screen updates the
                // visible list.
                musicListsByTab.getOrPut(tabId) { MutableLiveData() }.postValue(list)
                // Saving the cursor here makes the next append call continue from this page.
                nextCursors[tabId] = musicListData.nextCursor
                if (tabId == currentTabId) {
                    currentMusicList.postValue(list)
                }
                // isCurrentTabEnd reads this flag.
                tabEndFlags[tabId] = musicListData.isEnd
                MLog.info(
                    "MusicEditViewModel",
                    "requestEditMusicData mCurrentMusicList %s",
                    list
                )
            }, {
                // On failure the current tab's held list is re-posted so the view re-renders, and
                // the cursor and end flag stay unchanged.
                currentMusicList.postValue(musicListsByTab[currentTabId]?.value)
                Logger.error("MusicEditViewModel", "requestMusicList", it)
            })
    }

    /**
     * A null tab gives 0 without storing anything.
     */
    fun getCursor(tabId: Int?): Long {
        if (tabId == null) {
            return 0
        }
        if (!nextCursors.containsKey(tabId)) {
            nextCursors[tabId] = 0
        }
        // The !! holds because the key was inserted just above if it was missing.
        return nextCursors[tabId]!!
    }

    @SuppressLint("CheckResult")
    fun requestMusicTab() {
        Axis.getService(IMusicStoreService::class.java)?.fetchMusicCategory()
            ?.subscribeOn(Schedulers.io())
            ?.map { categories ->
                val tabs = ArrayList<EditMusicDataResult.MusicTabInfo>(categories.size)
                for (category in categories) {
                    val musicTabInfo = EditMusicDataResult.MusicTabInfo()
                    // Copies id, name and iconUrl (as imageUrl) from each category; this mapping
                    // runs on the io thread.
                    tabs += musicTabInfo.apply {
                        id = category.id
                        imageUrl = category.iconUrl
                        name = category.name
                    }
                }
                tabs
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe {
                disposables.add(it)
            }
            ?.subscribe({ list ->
                val subTitles = ArrayList<EditMusicDataResult.MusicTabInfo>()
                subTitles += EditMusicDataResult.MusicTabInfo.DEFAULT
                val tabList = subTitles + list
                // setValue is allowed here because delivery happens on the main thread.
                musicTabs.value = tabList
                Logger.info("MusicEditViewModel", "requestMusicTab %s", list)
            }, {
                musicTabs.value =
                    ArrayList<EditMusicDataResult.MusicTabInfo>().apply {
                        add(EditMusicDataResult.MusicTabInfo.DEFAULT)
                    }
                Logger.error("MusicEditViewModel", "requestMusicTab", it)
            })
    }

    fun selectMusic(musicInfo: MusicInfo) {
        // This is -1 while the tabs have not arrived yet.
        val firstTabId = musicTabs.value?.get(0)?.id ?: -1
        if (firstTabId != -1) {
            var musicList =
                musicListsByTab[firstTabId]?.value ?: mutableListOf()
            // With a previous selection, slot 1 is overwritten, e.g. [none, S1, A] picking S2
            // gives [none, S2, A]. Otherwise the song is inserted, e.g. [none, A] gives [none, S,
            // A].
            if (selectedMusic != null && musicList.size > 1) {
                //更新第二个该音乐
                selectedMusic = musicInfo
                selectedMusic?.selected = true
                selectedMusic?.state = 2
                musicList[1] = selectedMusic!!
            } else {
                // add(1, …) on an empty list throws IndexOutOfBoundsException, so the placeholder
                // is added first.
                if (musicList.isEmpty()) {
                    musicList.add(noMusicInfo)
                    Logger.warn("MusicEditViewModel", "MusicList isEmpty??")
                }
                // 加存到音乐列表第二位
                musicList.add(1, musicInfo)
                //更新该音乐状态
                musicInfo.selected = true
                musicInfo.state = 2
                selectedMusic = musicInfo
                noMusicInfo.selected = false
            }

            // The post to the first tab lands later, but currentMusicList is set from the map at
            // once.
            musicListsByTab[firstTabId]?.postValue(musicList)
            currentMusicList.value = musicListsByTab[currentTabId]?.value
        } else {
            // Before the tabs exist, the visible list is edited directly.
            if (selectedMusic == null) {
                selectedMusic = musicInfo
            }
            // First pick S: [none] becomes [none, S]. A next pick T finds S already there with
            // size 2, so index 1 becomes T, giving [none, T].
            if (currentMusicList.value?.contains(selectedMusic!!) != true) {
                currentMusicList.value?.add(selectedMusic!!)
            } else if (currentMusicList.value != null && currentMusicList.value!!.size > 1) {
                currentMusicList.value!![1] = musicInfo
            }
            selectedMusic = musicInfo
            musicInfo.selected = true
            noMusicInfo.selected = false
            // Reassigning the same list notifies observers after the in-place edits.
            currentMusicList.value = currentMusicList.value
        }
    }

    fun changeTab(tabId: Int) {
        currentTabId = tabId
        // An unseen tab gets cursor 0, shows an empty list at once and is fetched. A known tab
        // with an empty list is fetched again, while a non-empty one is shown from cache with no
        // request.
        if (!musicListsByTab.containsKey(tabId)) {
            nextCursors[tabId] = 0
            musicListsByTab[tabId] = MutableLiveData()
            val tempEmpty = ArrayList<MusicInfo>()
            musicListsByTab[tabId]!!.value = tempEmpty
            MLog.info(
                "MusicEditViewModel", "clear tabId %s, mCurrentMusicList %s", tabId,
                tempEmpty
            )
            requestEditMusicData(false, tabId)
        } else {
            if (musicListsByTab[tabId]?.value?.size == 0) {
                MLog.info(
                    "MusicEditViewModel", "tab % size == 0"
                )
                requestEditMusicData(false, tabId)
            } else {
                MLog.info(
                    "MusicEditViewModel", "changeTab tabId %s, mCurrentMusicList %s", tabId,
                    musicListsByTab[tabId]!!.value
                )
            }
        }
        // The !! holds because both branches leave an entry for tabId.
        currentMusicList.value = musicListsByTab[tabId]!!.value
    }

    fun getCurrentMusic(): MusicInfo? {

        // Returns null when nothing is current. With tabId -1 and a non-empty visible list it
        // indexes that list. Otherwise it bounds-checks the tab's list, e.g. position 5 in a
        // 4-item tab gives null.
        if (currentPosition.position == -1) {
            return null
        }
        if ((currentPosition.tabId == -1) && ((currentMusicList.value?.size ?: -1) > 0)) {
            return currentMusicList.value?.get(currentPosition.position)
        }
        val value = musicListsByTab[currentPosition.tabId]?.value
        val size = value?.size ?: 0
        return if (currentPosition.position < size) {
            value?.get(currentPosition.position)
        } else {
            null
        }


    }

    override fun onCleared() {
        // Cancels every pending category and song-list fetch.
        disposables.clear()
        super.onCleared()
    }

    fun getCurrentMusicListValue(): MutableList<MusicInfo>? {
        return currentMusicList.value
    }

    fun getMusicTabsOrEmpty(): List<EditMusicDataResult.MusicTabInfo> {
        // Gives an empty list until the tab fetch has delivered.
        return musicTabs.value ?: mutableListOf<EditMusicDataResult.MusicTabInfo>()
    }

    /**
     * Both fields use -1 as the "none" value.
     */
    data class CurrentPosition(
        var tabId: Int = -1,
        var position: Int = -1
    )

    companion object {
    }

    /**
     * Marks the placeholder as selected and makes it the only visible item; selectMusic later
     * clears its selected flag.
     */
    fun initNoMusicInfo() {
        noMusicInfo.id = -100
        noMusicInfo.name =
            BasicConfig.getInstance().appContext.getString(R.string.edit_music_edit_view_no_music)
        noMusicInfo.selected = true

        currentMusicList.value = mutableListOf(noMusicInfo)
    }

    fun findMusicItem(musicId: Long, tabId: Int): MusicItem? {
        return null
    }
}
