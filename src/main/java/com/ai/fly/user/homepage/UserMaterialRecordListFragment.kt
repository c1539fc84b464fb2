/*
 * Shows one user's material records in a three-column grid with load-more paging, driven by
 * UserHomepageViewModel. initData uses the view model and adapter created in initView, so it
 * relies on initView having run first. Each page is requested with the stored nextId. The observer
 * replaces the list when nextId is 0, appends otherwise, then stores the server's next id, where
 * -1 marks the last page. Tapping a record opens the material edit service with that record's
 * material id.
 */
package com.ai.fly.user.homepage

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.fly.base.wup.VF.MaterRecordWrap
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.user.R
import com.ai.fly.user.homepage.adapter.UserMaterialRecordAdapter
import com.bi.baseui.recyclerview.GridThreeSpanItemDecoration
import com.dralavo.commonutil.util.DisplayUtil
import kotlinx.android.synthetic.main.user_material_record_list_fragment.*
import ui.loadmore.LoadMoreFooter
import tv.athena.core.axis.Axis

/**
 * [Fragment] 用户模版作品
 */
class UserMaterialRecordListFragment : BizBaseFragment() {

    private lateinit var viewModel: UserHomepageViewModel

    private lateinit var adapter: UserMaterialRecordAdapter

    /**
     * Read from the key_uid argument and 0 when absent, in which case initData makes no first
     * request.
     */
    private var uid: Long = 0

    /**
     * Paging cursor: 0 before the first page arrives, then the server's lNextId, where -1 means
     * there are no more pages.
     */
    private var nextId: Long = 0

    override fun initView(bundle: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(UserHomepageViewModel::class.java)

        uid = arguments?.getLong("key_uid", 0L) ?: 0
        adapter = UserMaterialRecordAdapter()
        adapter.setLoadMoreView(LoadMoreFooter())
        mRv.apply {
            // Three columns, matching the three-span item decoration with its 1dp gap.
            layoutManager = GridLayoutManager(activity, 3)
            adapter = this@UserMaterialRecordListFragment.adapter
            addItemDecoration(GridThreeSpanItemDecoration(DisplayUtil.dpToPx(1f)))
        }
    }

    private fun loadPage(uid: Long, nextId: Long) {
        if (uid < 0) {
            return
        }
        // -1 is the end marker stored by the observer, so no request is made and the footer is
        // closed.
        if (nextId == -1L) {
            adapter.loadMoreComplete()
            adapter.loadMoreEnd()
        } else {
            // The view model requests only when uid is the signed-in user, so on another user's
            // page no result arrives.
            viewModel.loadMaterialRecords(uid, nextId)
        }
    }

    override fun initListener() {
        super.initListener()
    }

    override fun initData() {
        viewModel.materialRecords.observe(this) {
            // An empty page leaves nextId as it was and ends the load-more footer; a missing one
            // (failed request) fails it, so a tap on the footer asks again.
            it?.vRec?.let { recs ->
                if (recs.isEmpty().not()) {
                    // nextId is still 0 only for the first page, so that page replaces the data.
                    // For example, a first page with lNextId 20 sets the data and nextId 20, and a
                    // following page with lNextId -1 is appended and ends loading.
                    if (nextId == 0L) {
                        adapter.setNewData(it.vRec)
                    } else {
                        adapter.addData(it.vRec)
                    }
                    nextId = it.lNextId
                    if (it.lNextId == -1L) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                } else {
                    adapter.loadMoreEnd()
                }
            } ?: adapter.loadMoreFail()
        }
        adapter.apply {
            setOnLoadMoreListener({ loadPage(uid, nextId) }, mRv)
            setOnItemClickListener { _, _, position ->
                val rec = adapter.getItem(position) as MaterRecordWrap
                val service = Axis.getService(MaterialEditService::class.java)
                service?.start(activity, rec.sMatId)
            }
        }
        // Only a positive uid triggers the first load, and later pages are requested from the
        // adapter's load-more listener.
        if (uid > 0) {
            loadPage(uid, nextId)
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.user_material_record_list_fragment
    }

    companion object {
        /**
         * Stores uid under key_uid, the key initView reads back.
         */
        fun newInstance(uid: Long): UserMaterialRecordListFragment {
            return UserMaterialRecordListFragment().apply {
                arguments = Bundle().apply {
                    putLong("key_uid", uid)
                }
            }
        }
    }

}
