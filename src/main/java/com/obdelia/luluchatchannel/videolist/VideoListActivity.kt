/*
 * Shows a two-column staggered list of videos for the title and id passed in the launch Intent,
 * loads its pages through VideoListViewModel, and reports which items were shown or clicked.
 * onCreate runs readIntentExtras, initViews, initListener and initData in that order. The views,
 * adapter, view model and evaluator must exist before listeners attach to them, and the first load
 * starts only after the state observer is registered. Each result on stateLiveData stops the
 * refresh and load-more spinners, then either fills the adapter or sets the status view.
 * VideoShowEvaluator passes newly visible positions back to this class, which turns them into item
 * ids for the exposure report.
 */
package com.obdelia.luluchatchannel.videolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.widget.MultiStatusView
import com.obdelia.luluchatchannel.R
import com.obdelia.luluchatchannel.module.bean.VideoItem
import com.obdelia.luluchatchannel.playvideo.PlayVideoActivity
import com.obdelia.luluchatchannel.utils.VideoShowEvaluator
import com.obdelia.luluchatchannel.widget.ChannelBaseRecyclerView
import com.ai.fly.video.widget.VideoFeedItemDecoration
import app.channel2.ChannelConfigProvider

class VideoListActivity : AppCompatActivity() {

    private var statusView: MultiStatusView? = null
    private var adapter:VideoListAdapter? = null
    private var title: String = ""
    private var videoId: Long = 0
    private var viewModel: VideoListViewModel? = null
    private var evaluator: VideoShowEvaluator? = null


    companion object {
        fun dpToPx(dp: Float, context: Context): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel: 1dp at density 2.75 gives
            // 3.25, which becomes 3.
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        fun start(context: Context,title:String, id: Long){
            val intent = Intent(context, VideoListActivity::class.java)
            // These keys must match the ones read in readIntentExtras.
            intent.putExtra("title", title)
            intent.putExtra("video_id", id)
            context.startActivity(intent)
        }
    }

    private fun readIntentExtras() {
        this.title = intent.getStringExtra("title") ?: ""
        // A missing id becomes 0, and initData passes that value to the first load.
        this.videoId = intent.getLongExtra("video_id", 0)
    }

    private fun initViews() {
        VideoListViewModel.increaseRefCount()
        findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTV).apply {
            text = this@VideoListActivity.title
        }
        val recyclerView = findViewById<ChannelBaseRecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(VideoFeedItemDecoration(dpToPx(1f, application), 1))
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = manager
        adapter = VideoListAdapter(this)
        recyclerView.adapter=adapter

        // Inflated without a parent because the adapter shows it as its empty view.
        statusView = LayoutInflater.from(this)
            .inflate(R.layout.ch_multi_status_view, null) as MultiStatusView
        statusView?.setErrorText(R.string.ch_load_data_failed)
        statusView!!.setEmptyText(R.string.ch_empty_status)
        adapter?.setEmptyView(statusView)

        viewModel = ViewModelProvider(this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(
            VideoListViewModel::class.java
        )
        evaluator = VideoShowEvaluator(recyclerView)
    }

    private fun initData() {
        statusView?.setStatus(1)
        // Only this first load passes videoId. Refresh, retry and load-more call loadPage without
        // it.
        viewModel?.loadPage(0, videoId)
    }

    private fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewModel?.loadPage(0)
        }

        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener{
            // Continues from the view model's nextId, or from 0 when there is none.
            viewModel?.loadPage(viewModel?.nextId ?: 0)
        }, findViewById<ChannelBaseRecyclerView>(R.id.recyclerView)!!)

        statusView!!.setOnClickListener {
            viewModel?.loadPage(0)
        }

        viewModel?.stateLiveData?.observe(this){
            adapter?.loadMoreComplete()
            val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            swipeRefreshLayout.isRefreshing = false
            if(it.success) {
                // A success with no data sets status 0 on the status view and leaves the adapter's
                // items untouched.
                if (it.data.isNullOrEmpty()) {
                    statusView?.setStatus(0)
                } else {
                    adapter?.setItems(it.data!!, it.isFresh)
                }
                // Marks the last page so the adapter stops asking for more.
                if (it.isEnd) {
                    adapter?.loadMoreEnd()
                }
                // A fresh page replaces the list, so the evaluator forgets its kept range and
                // reports the items visible at its next check as new.
                if (it.isFresh) {
                    evaluator?.reset()
                }
            } else {
                // Only a failed later page marks load-more as failed; every failure sets the
                // status view to 2.
                if(!it.isFresh){
                    adapter?.loadMoreFail()
                }
                statusView?.setStatus(2)
            }
        }

        adapter?.setOnItemClickListener { _, view, position ->
            PlayVideoActivity.launchWithTransition(
                this,
                adapter?.data as ArrayList<VideoItem>?,
                viewModel?.nextId ?: 0,
                position, view, 1008)
            // Reports the clicked item's id as a string, or "0" when the item or its id is
            // missing.
            ChannelConfigProvider.getStatistic()?.report("50001", "0005", hashMapOf("key1" to (adapter?.data?.get(position)?.id?.toString() ?: "0")))

        }

        evaluator?.setListener(object : VideoShowEvaluator.PositionListener {
            override fun onPositionsChanged(newPositionSet: Set<Int>) {
                // Any exception while mapping positions or reporting is swallowed, so a failed
                // report does not end the scroll callback with an error.
                try {
                    val ids = ArrayList<Long>()
                    for (position in newPositionSet) {
                        // The adapter has no header view, so layout position p maps to
                        // data index p; the load-more view after the data is left out.
                        if (position >= 0 && position < (adapter?.data?.size ?: 0)) {
                            // An item with a null id is still reported, as 0.
                            ids.add(adapter?.data?.get(position)?.id ?: 0)
                        }
                    }
                    evaluator?.reportExposure(ids)
                } catch (_: Exception) {
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ch_video_list_activity)
        readIntentExtras()
        initViews()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the increaseRefCount() call made in initViews.
        VideoListViewModel.decreaseRefCount()
        // Detaches the scroll listener that setListener added to the RecyclerView.
        evaluator?.clearListener()
    }
}
