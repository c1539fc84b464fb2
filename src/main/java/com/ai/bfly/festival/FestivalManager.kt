/*
 * Keeps one process-wide festival list, merges it with the rows saved in Room, and mirrors the
 * result into calendar reminders. A fetch goes through the Retrofit API. handleFestivalResponse
 * stores the server list when the code is positive, then refreshFestivalsAsync merges it with the
 * database on a ThreadUtil thread. The merge drops past dates, posts to festivalLiveData and hands
 * the list to syncCalendarEvents, which rewrites reminders and saves it back to Room. festivalList
 * is the shared state, written by the response handler, the merge and cacheFestivals.
 */
package com.ai.bfly.festival

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import app.stats.StatisticsReporter2
import app.reminder.ReminderScheduler
import com.ai.bfly.db.FestivalDao
import com.ai.bfly.db.FestivalDatabase
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.dralavo.arch.viewmodel.BaseViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import app.log.Logger
import tv.athena.core.axis.Axis

object FestivalManager : BaseViewModel() {
    var festivalDao: FestivalDao? = null
        private set

    init {
        // The database is built once, when this object is first accessed, and only its DAO is
        // kept.
        Room.databaseBuilder(RuntimeContext.getContext(), FestivalDatabase::class.java, "festival").build().also {
            festivalDao = it.festivalDao
        }
    }

    /**
     * The service lookup and Retrofit setup run on the first getFestivalApi call.
     */
    private val festivalApi = lazy {
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.PHP).create(FestivalApi::class.java)
    }

    var festivalList: MutableList<Festival>? = null
        private set

    /** The list each refresh settles, for a screen to show when it arrives. */
    val festivalLiveData = MutableLiveData<List<Festival>?>()

    fun getFestivalApi(): FestivalApi {
        return festivalApi.value
    }

    fun fetchFestivals(isJob: Boolean) {
        newCall(getFestivalApi().fetchAlarmConfig(), ::handleFestivalResponse)
    }

    private fun handleFestivalResponse(response: Result2<FestivalResponse>?) {
        // A missing response or body maps to -10085, so it takes the non-positive branch and only
        // logs.
        val code = response?.value?.code ?: -10085
        if (code > 0) {
            val festivals = response?.value?.festivals
            if (festivals != null) {
                festivalList = festivals.toMutableList()
                Logger.i("FestivalRepository", "festivalList size:${festivals.size}")
            } else {
                Logger.i("FestivalRepository", "festivalList null")
            }
        } else {
            Logger.i("FestivalRepository", "festivalList exception $code")
        }
        // Runs after every response, success or not, so the existing list and the database rows
        // are still merged and synced.
        refreshFestivalsAsync()
    }

    fun refreshFestivalsAsync() {
        ThreadUtil.submitRunnable { refreshFestivals() }
    }

    /**
     * Every database row goes in first, then fetched festivals not equal to any row. Example:
     * table A, B and fetched A', C, with A equal to A', gives A (description taken from A'), B, C.
     */
    private fun refreshFestivals() {
        val needDeleteFestivals = ArrayList<Festival>()
        val dbFestivals = festivalDao?.getAllFestivals()
        dbFestivals?.apply {
            for (festival in this) {
                // Matching relies on Festival's equals, so which fields decide a match is set by
                // that class.
                if (festivalList?.contains(festival) == true) {
                    val index = festivalList?.indexOf(festival) ?: -1
                    if (index >= 0) {
                        val newFestival = festivalList?.get(index)
                        newFestival?.apply { festival.description = this.displayDescription }
                    }
                    needDeleteFestivals.add(festival)
                } else {
                    needDeleteFestivals.add(festival)
                }
            }
        }

        // subtract yields a Set, so duplicate fetched entries collapse to one.
        val needAddFestivals = festivalList?.subtract(needDeleteFestivals)
        needAddFestivals?.apply { needDeleteFestivals.addAll(this.toMutableList()) }
        festivalList = needDeleteFestivals

        val mutableIterator = festivalList?.iterator()
        mutableIterator?.apply {
            while (this.hasNext()) {
                val festival = this.next()
                // Entries dated before now are removed through the iterator, which avoids a
                // ConcurrentModificationException, and are also deleted from the table.
                if (festival.date < System.currentTimeMillis()) {
                    this.remove()
                    festivalDao?.delete(festival)
                }
            }
        }
        // postValue lets this worker thread hand the list to observers on the main thread.
        festivalLiveData.postValue(festivalList)
        syncCalendarEvents(festivalList)
    }

    /**
     * An empty or null list triggers a network fetch; otherwise only the local merge and calendar
     * sync run again.
     */
    fun refreshIfEmpty() {
        if (festivalList.isNullOrEmpty()) {
            fetchFestivals(true)
        } else {
            refreshFestivalsAsync()
        }
    }

    /**
     * When a calendar id above -1 is found, deleteCalendars runs before reminders are re-added.
     * Active festivals get a reminder, and inactive ones have their event deleted by name and
     * date. The whole list is then written to Room. A null list only reports the statistics event.
     */
    fun syncCalendarEvents(festivals: List<Festival>?) {
        val calendarId = ReminderScheduler.queryCalendarId(RuntimeContext.getContext())
        if (calendarId > -1) {
            ReminderScheduler.deleteCalendars(RuntimeContext.getContext())
        }

        StatisticsReporter2.getInstance().onEvent("AddIndiaFestival")
        festivals?.forEach { festival ->
            if (festival.isActive) {
                addReminder(festival)
            } else {
                ReminderScheduler.deleteEvent(RuntimeContext.getContext(), festival.name, festival.date)
            }
        }
        festivals?.apply { festivalDao?.insertAll(this) }
    }

    /**
     * Uses displayDescription as the event text; name and date are the same pair
     * syncCalendarEvents passes to deleteEvent.
     */
    fun addReminder(festival: Festival) {
        val startTime = festival.date
        // 事件持续 10 分钟
        ReminderScheduler.addEventWithReminder(RuntimeContext.getContext(), festival.name, festival.displayDescription, startTime, startTime + 600000, 0)
    }

    /**
     * Replaces festivalList without touching the database, LiveData or calendar. Null clears it,
     * so the next refreshIfEmpty fetches.
     */
    fun cacheFestivals(festivals: List<Festival>?) {
        Log.e("whs", "festival size: ${festivals?.size}")
        festivalList = festivals?.toMutableList()
    }
}
