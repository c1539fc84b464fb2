package com.ai.bfly.calendar.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.FestivalSections
import com.ai.bfly.calendar.custom.bean.FestivalSection
import com.ai.bfly.festival.FestivalManager
import com.ai.fly.biz.base.BizBaseActivity
import com.haibin.calendarview.R

/**
 * The festival reminder screen: every festival by month, a switch per festival to put it into the
 * device calendar or take it out, adding a custom reminder, and a page to delete custom ones.
 */
class CalendarReminderActivity : BizBaseActivity(), SectionListener {
    private lateinit var viewModel: CalendarViewModel
    private lateinit var adapter: CalendarMainAdapter
    private var deleteFragment: CalendarDeleteFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_calendar_reminder

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initToolbar(findViewById(R.id.calendarToolbar))
        findViewById<CalendarReminderToolbar>(R.id.calendarToolbar).setTitle(R.string.calendar_reminder_title)
        viewModel = ViewModelProvider(this).get(CalendarViewModel::class.java)
        val festivalRv = findViewById<RecyclerView>(R.id.festivalRv)
        festivalRv.layoutManager = LinearLayoutManager(this)
        adapter = CalendarMainAdapter(false, R.layout.layout_calendar_item, R.layout.layout_setcion)
        festivalRv.adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        viewModel.sectionsLiveData.observe(this) { adapter.setNewData(it) }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.switchIv) {
                val section = adapter.getItem(position) ?: return@setOnItemChildClickListener
                section.t?.let { it.isActive = !it.isActive }
                adapter.notifyItemChanged(position)
                viewModel.applyReminder(section)
            }
        }
        findViewById<TextView>(R.id.addReminderTv).setOnClickListener {
            CalendarAddDialogFragment.show(supportFragmentManager, this)
        }
        findViewById<TextView>(R.id.deleteReminderTv).setOnClickListener { toggleDeletePage() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The list shows once FestivalManager has settled it: the cached one at once, a fetched one when it arrives.
        FestivalManager.festivalLiveData.observe(this) { viewModel.sectionsLiveData.value = ArrayList(FestivalSections.sectionsWithHeaders(it) ?: emptyList()) }
        FestivalManager.refreshIfEmpty()
    }

    override fun onSectionSelected(s: FestivalSection?) {
        s?.let { viewModel.addFestival(it) }
    }

    /**
     * The delete page lists the custom reminders to check; leaving it removes the checked ones.
     */
    private fun toggleDeletePage() {
        val fragment = deleteFragment
        if (fragment == null) {
            CalendarDeleteFragment.newInstance().also {
                deleteFragment = it
                supportFragmentManager.beginTransaction().add(R.id.deleteContainer, it).commitAllowingStateLoss()
            }
            findViewById<View>(R.id.deleteContainer).visibility = View.VISIBLE
        } else {
            viewModel.pendingLiveData.value?.let { viewModel.removeFestivals(it) }
            viewModel.pendingLiveData.value = null
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            deleteFragment = null
            findViewById<View>(R.id.deleteContainer).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        if (deleteFragment != null) {
            toggleDeletePage()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CalendarReminderActivity::class.java)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
