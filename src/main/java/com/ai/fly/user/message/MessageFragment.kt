/*
 * Paged list of notifications of one type. initView must run before initData, because it creates
 * the status view and the view model that initData uses. initData reads the type, wires the
 * adapter, observes the view model's notifications and requests the first page with cursor 0. Each
 * batch then passes through handleResult, which replaces or appends items and stores seqNo as the
 * cursor for the next load-more. Tapping an avatar opens that user's homepage, and tapping an item
 * opens a video preview or shows a deleted-video notice.
 */
package com.ai.fly.user.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.biz.base.BizBaseFragment
import notice.batch.NoticeBatch
import com.ai.fly.user.R
import com.ai.fly.user.homepage.UserHomepageActivity
import com.ai.fly.user.message.adapter.MessageAdapter
import com.ai.fly.video.VideoService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.arch.repository.DataFrom
import com.dralavo.widget.MultiStatusView
import tv.athena.core.axis.Axis

class MessageFragment : BizBaseFragment(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Used only when no arguments are present. If arguments exist without the key, getInt yields
     * 0.
     */
    private var type = 2
    /**
     * Holds the seqNo of the latest batch and is sent with every request, starting at 0 for the
     * first page.
     */
    private var cursor: Long = 0

    private lateinit var adapter: MessageAdapter
    private lateinit var statusView: MultiStatusView
    private lateinit var viewModel: MessageViewModel

    override fun getRootLayoutId(): Int {
        return R.layout.message_fragment
    }

    override fun initData() {
        arguments?.let {
            type = it.getInt(ARG_EXT_TYPE)
        }
        adapter = MessageAdapter(type)
        // Becomes the adapter's empty view, and updateStatus later switches it between states.
        adapter.setEmptyView(statusView)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.onItemClickListener = this
        // Results reach the fragment only through this observer, not as return values of
        // refreshNotifications.
        viewModel.getNotifications().observe(this, Observer {
            handleResult(it)
        })
        adapter.onItemChildClickListener = this
        adapter.setOnLoadMoreListener({
            loadMore()
        }, recyclerView)
        viewModel.refreshNotifications(type, cursor)
    }

    /**
     * Reuses the stored cursor, so each load-more continues from the last batch's seqNo.
     */
    private fun loadMore() {
        viewModel.refreshNotifications(type, cursor)
    }

    private fun handleResult(result: NoticeBatch?) {
        // A uid of 0 marks a first-page result. If notices is null, a network-sourced first page
        // shows status 2 and returns early, skipping updateStatus. A failed later page hides the
        // status view and marks load-more failed.
        if (result?.notices == null) {
            if (result!!.uid == 0L) {
                if (result.source == DataFrom.NET) {
                    statusView.visibility = View.VISIBLE
                    statusView.status = 2
                    return
                }
            } else {
                statusView.visibility = View.GONE
                adapter.loadMoreFail()
            }
        } else {
            val noticeAuthorProfiles = result.notices
            if (noticeAuthorProfiles.isNotEmpty()) {
                // A first page replaces the list, and later pages append to it.
                if (result.uid == 0L) {
                    adapter.setNewData(result.notices)
                } else {
                    adapter.addData(result.notices)
                }
            }
            // A seqNo of -1 stops further load-more. Otherwise the adapter may request again.
            if (result.seqNo == -1L) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
            // Updated even when the batch is empty, so the next request uses the new seqNo.
            cursor = result.seqNo
        }
        updateStatus()
    }

    private fun updateStatus() {
        // Subtracts the empty-view row so that only real notices count. Zero notices shows status
        // 0.
        val count = adapter.itemCount - adapter.emptyViewCount
        if (count == 0) {
            statusView.visibility = View.VISIBLE
            statusView.status = 0
        } else {
            statusView.visibility = View.GONE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Inflated without a parent because it is attached later as the adapter's empty view.
        statusView = LayoutInflater.from(activity)
            .inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        statusView.visibility = View.VISIBLE
        viewModel = ViewModelProviders.of(this).get(MessageViewModel::class.java)
    }


    /**
     * The avatar child click opens the homepage of the item's lUid at that position.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view?.id == R.id.user_icon_iv) {
            val activity = activity
            if (activity != null) {
                val item = this.adapter.getItem(position)
                UserHomepageActivity.start(activity, item?.lUid)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = this.adapter.getItem(position)
        if (item != null) {
            // iTag 0 opens the moment's preview and passes the tapped row's cover view. iTag -1
            // shows the deleted-video toast, and any other value does nothing.
            if (item.iTag == 0) {
                val coverIv = view?.findViewById<View>(R.id.moment_cover_iv)
                Axis.getService(VideoService::class.java)?.startVideoPreviewActivity(
                    activity!!,
                    coverIv,
                    item.lMomId,
                    viewModel.getUid(),
                    "source_from_single",
                    "enter_from_message",
                    -1
                )
            } else if (item.iTag == -1) {
                Toast.makeText(activity, R.string.message_video_deleted_tips, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        const val ARG_EXT_TYPE = "ext_type"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MessageFragment.
         */
        fun newInstance(type: Int): MessageFragment {
            return MessageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_EXT_TYPE, type)
                }
            }
        }
    }
}
