/*
 * Lists only the custom festivals from the activity-scoped CalendarViewModel. Tapping a row's
 * switch toggles isChecked, and the checked sections are published to pendingLiveData. Selecting a
 * day on the calendar smoothly scrolls the list to that day's entry. initListener and initData use
 * the adapter and viewModel that initView creates, so initView must run first.
 */
package com.ai.bfly.calendar.custom

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.calendar.FestivalSections

import com.ai.bfly.calendar.custom.bean.FestivalSection
import com.ai.fly.biz.base.BizBaseFragment
import com.dralavo.commonutil.util.DisplayUtil
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.R

import kotlinx.android.synthetic.main.fragment_calendar_delete.*

class CalendarDeleteFragment : BizBaseFragment(), CalendarLayout.CalendarScrollView, CalendarView.OnCalendarSelectListener {

    var viewModel: CalendarViewModel? = null
    var adapter: CalendarMainAdapter? =null


    override fun getRootLayoutId(): Int {
        return R.layout.fragment_calendar_delete
    }

    override fun initData() {
        super.initData()
        refreshList()
    }

    override fun initListener() {
        super.initListener()
        adapter?.setOnItemChildClickListener { adapter1, view, position ->
           if (view.id == R.id.switchIv){
               val section = adapter1.getItem(position) as FestivalSection?
               section?.isChecked = !(section?.isChecked ?: false)
               adapter1.notifyItemChanged(position)
               updateSelectionState()
           }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The ViewModel is scoped to the host activity, so its LiveData outlives this fragment; it
        // stays null if the fragment is not attached.
        viewModel = activity?.let { ViewModelProvider(it).get(CalendarViewModel::class.java) }
        dayRv.addItemDecoration(CalendarItemDecoration(0, DisplayUtil.dipToPixels(12F), 0, 0))
        dayRv.layoutManager = LinearLayoutManager(activity)
        adapter = CalendarMainAdapter(true,R.layout.layout_calendar_item,R.layout.layout_setcion).apply {
            dayRv.adapter = this
        }
    }

    override fun isScrollToTop(): Boolean {
        // The list counts as at the top only when its vertical scroll offset is exactly zero.
        return dayRv.computeVerticalScrollOffset() == 0
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The list is reloaded each time the fragment is shown again, so it reflects any change to
        // sectionsLiveData made while it was hidden.
        if (!hidden){
            refreshList()
        }
    }

    //读取数据源
    private  fun refreshList() {
            // Non-custom entries are dropped and the rest are grouped and sorted by
            // FestivalSections.groupAndSort; a missing or empty result clears the adapter.
            val value  =viewModel?.sectionsLiveData?.value?.map { it as FestivalSection?}
            val list =value?.filter {  it?.t?.isCustom == true }?.toList()
            if (!list.isNullOrEmpty()) adapter?.setNewData(FestivalSections.groupAndSort(list.filterNotNull()))
            else adapter?.setNewData(ArrayList())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {


        @JvmStatic
        fun newInstance(): CalendarDeleteFragment {
            return CalendarDeleteFragment()
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        if (calendar==null)return
        val year = calendar.year
        val month = calendar.month
        val day = calendar.day
        // Stored months count from zero, so adding one makes month 0 match calendar month 1. The
        // last matching row is used, and no match gives -1, which does not scroll.
        val position =  adapter?.data?.indexOfLast {
            it.t?.year == year
                    && it.t?.month?.plus(1) == month
                    && it.t?.dayOfMonth == day
        }?:-1
        if(position>-1){
            val smoothScroller = TopSmoothScroller( activity)
            smoothScroller.targetPosition = position
            dayRv?.layoutManager?.startSmoothScroll(smoothScroller)
        }

    }

    // Publishes a copy of the checked sections, or null when none are checked, so observers never
    // receive an empty list.
    private fun updateSelectionState() {
        val list = adapter?.data
            ?.filter { it.isChecked }
        if (list != null && list.isNotEmpty())
            viewModel?.pendingLiveData?.value = ArrayList(list)
        else  viewModel?.pendingLiveData?.value = null


    }
}
