/*
 * Keeps the festival section list in LiveData and runs every change on a ThreadUtil background
 * task. A change writes to festivalDao, updates calendar reminders, publishes a new list and then
 * calls syncFestivals to refresh FestivalManager's cache. Adds and removals regroup the list
 * through FestivalSections.groupAndSort, while saveSections and saveSelection publish the list
 * they are given as is. addFestival finishes on the main thread, so it uses setValue; the other
 * methods post from the background.
 */
package com.ai.bfly.calendar.custom

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.calendar.FestivalSections
import app.reminder.ReminderScheduler
import com.ai.bfly.calendar.custom.bean.FestivalSection
import com.ai.bfly.festival.FestivalManager
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil

class CalendarViewModel(application: Application) : BaseAndroidViewModel(application) {

    val sectionsLiveData = MutableLiveData<ArrayList<FestivalSection>>()

    val pendingLiveData = MutableLiveData<ArrayList<FestivalSection>>()

    fun addFestival(section: FestivalSection) {
        ThreadUtil.submitRunnable(Runnable {
            val time = section.t.date
            // The end time is the start plus 600000 ms; for example, a date of 1_000_000 gives an
            // end of 1_600_000.
            ReminderScheduler.addEventWithReminder(RuntimeContext.getContext(), section.t.name, section.t.displayDescription, time, time + 600000, 0)
            FestivalManager.festivalDao?.insert(section.t)

            // The current list is copied and updated on the main thread, so successive adds apply
            // in order.
            Handler(Looper.getMainLooper()).post {
                // Copying avoids mutating the list object LiveData already holds; a null value
                // starts from an empty list.
                val sections = ArrayList(sectionsLiveData.value ?: ArrayList())
                sections.add(section)
                // The new section is placed by groupAndSort rather than staying at the end.
                val sorted = FestivalSections.groupAndSort(sections)
                sectionsLiveData.value = ArrayList(sorted)
                syncFestivals(sorted)
            }
        })
    }

    /**
     * 保存配置、发送消息
     */
    fun saveSections(sections: ArrayList<FestivalSection>?) {
        // Persists the items and clears calendars through ReminderScheduler, then posts the same
        // list unsorted.
        ThreadUtil.submitRunnable(Runnable {
            FestivalManager.festivalDao?.updateAll(FestivalSections.extractItems(sections))
            ReminderScheduler.deleteCalendars(RuntimeContext.getContext())
            sectionsLiveData.postValue(sections)
            syncFestivals(sections)
        })
    }

    fun deselectAll() {
        val value = sectionsLiveData.value
        // Festivals are changed in place on the caller's thread before the save is queued;
        // sections with a null t are skipped.
        value?.forEach { it.t?.isActive = false }
        saveSections(value)
    }

    fun removeFestivals(sections: List<FestivalSection>) {
        // An empty input returns without queuing any background work.
        if (sections.isEmpty()) {
            return
        }
        ThreadUtil.submitRunnable(Runnable {
            for (section in sections) {
                val festival = section.t;
                if (festival != null) {
                    // Events are matched for deletion by festival name and date.
                    ReminderScheduler.deleteEvent(RuntimeContext.getContext(), festival.name, festival.date);
                }
            }
            FestivalManager.festivalDao?.deleteAll(FestivalSections.extractItems(sections))
            val value = sectionsLiveData.value
            // When the current list is null or empty, nothing is posted and the cache is not
            // refreshed.
            if (!value.isNullOrEmpty()) {
                val newlList = ArrayList<FestivalSection>()
                for (item in value) {
                    // contains relies on FestivalSection equality, so removal matches by equals,
                    // not by position.
                    if (!sections.contains(item)) {
                        newlList.add(item)
                    }
                }
                val sorted = FestivalSections.groupAndSort(newlList)
                sectionsLiveData.postValue(ArrayList(sorted))
                syncFestivals(sorted)
            }
        })
    }

    fun saveSelection(selectedSections: ArrayList<FestivalSection>?) {
        ThreadUtil.submitRunnable(Runnable {
            FestivalManager.festivalDao?.updateAll(FestivalSections.extractItems(selectedSections))
            // Unlike saveSections, calendar events are synced through FestivalManager instead of
            // the calendars being deleted.
            FestivalManager.syncCalendarEvents(FestivalSections.extractItems(selectedSections))
            sectionsLiveData.postValue(selectedSections)
            syncFestivals(selectedSections)
        })
    }

    fun selectAll() {
        val value = sectionsLiveData.value
        value?.forEach { it.t?.isActive = true }
        saveSelection(value)
    }

    fun applyReminder(section: FestivalSection?) {
        ThreadUtil.submitRunnable(Runnable {
            // A null section or festival ends the task without touching the DAO.
            val festival = section?.t ?: return@Runnable
            FestivalManager.festivalDao?.update(festival)
            // The stored row is updated first; then an active festival gets a reminder, and any
            // other has its event removed.
            if (festival.isActive == true) {
                FestivalManager.addReminder(festival)
            } else {
                ReminderScheduler.deleteEvent(RuntimeContext.getContext(), festival.name, festival.date)
            }
        })
    }

    /**
     * syncFestivals runs on the caller's thread: the main thread from addFestival, background
     * threads elsewhere.
     */
    fun syncFestivals(sorted: List<FestivalSection>?) {
        FestivalManager.cacheFestivals(FestivalSections.extractItems(sorted))
    }

}
