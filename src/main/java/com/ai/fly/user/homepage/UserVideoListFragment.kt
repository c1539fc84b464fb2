/*
 * Shows a three-column grid of one user's moments for one of three tabs (videos, effects, favors),
 * chosen by the tab and uid fragment arguments. initView builds the adapter and empty view, and
 * initData wires the view model's LiveData before the first loadVideos call. Each page result
 * lands in onVideoListResult, which replaces or appends items and stores nextCursor; load-more
 * feeds that cursor back through reloadVideos. EventBus subscriptions, active from onCreate to
 * onDestroy, reset the cursor and reload or edit the list in place, mostly only when it belongs to
 * the current user. Scroll-idle and first network pages trigger video prefetching.
 */
package com.ai.fly.user.homepage

import app.profile.MaterialEvent
import com.ai.fly.event.MaterialPostEvent
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.login.LoginService
import com.ai.fly.material.home.MaterialHomeService
import com.ai.fly.user.R
import com.ai.fly.user.homepage.adapter.UserVideoAdapter
import com.ai.fly.user.homepage.widget.UserHomepageEmptyLayout
import com.ai.fly.video.VideoService
import com.ai.fly.view.AlertDialogHelper
import com.ai.fly.view.BaseRecyclerView
import com.bi.baseui.recyclerview.GridThreeSpanItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.arch.repository.DataFrom
import com.dralavo.commonutil.util.DisplayUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.templatemaker.MaterialComponentService
import com.dralavo.vod.manager.VideoPreloader
import app.video2.toVideoList
import ui.loadmore.LoadMoreFooter
import com.ai.fly.event.FavorMomentStatusEvent
import com.ai.fly.event.MomentDeleteEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import moment.MomentPageData
import com.ai.fly.event.PostVideoSuccessEvent
import tv.athena.core.axis.Axis

class UserVideoListFragment : BizBaseFragment() {

    private lateinit var viewModel: UserHomepageViewModel
    private lateinit var emptyView: UserHomepageEmptyLayout
    private lateinit var adapter: UserVideoAdapter
    /**
     * Zero means no uid argument was given; the event handlers may replace it later.
     */
    private var uid: Long = 0L
    private var tab = 0
    /**
     * Paging cursor for the next request; -1 marks the last page and 0 restarts from the top.
     */
    private var nextCursor: Long = 0L
    /**
     * Gates long-press deletion and most event reactions, which only apply to the viewer's own
     * list.
     */
    private var isSelf = false

    override fun getRootLayoutId(): Int = R.layout.user_video_list_fragment

    /**
     * Must run before initData, which uses the lateinit adapter and viewModel set here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(UserHomepageViewModel::class.java)
        tab = arguments?.getInt(TAB, 0) ?: 0
        uid = arguments?.getLong(UID, 0L) ?: 0L
        // True when no uid was passed or it equals the view model's current uid; `or` evaluates
        // both sides.
        isSelf = (uid == 0L) or (uid == viewModel.currentUid)
        emptyView = UserHomepageEmptyLayout(activity)
        emptyView.visibility = View.GONE
        emptyView.setTab(tab, isSelf)
        // Menu 0 opens the material category screen and menu 1 the template background category;
        // other values do nothing.
        emptyView.setOnBtnGoClickListener(object : UserHomepageEmptyLayout.OnBtnGoClickListener {
            override fun onGoClick(menu: Int) {
                if (menu == 0) {
                    val materialComponentService = Axis.getService(MaterialHomeService::class.java)
                    materialComponentService?.startCategoryActivity(activity, "VIDEO", "VIDEO")
                } else if (menu == 1) {
                    val materialComponentService = Axis.getService(MaterialComponentService::class.java)
                    materialComponentService?.launchTmpBgCategoryActivity(activity!!)
                }
            }
        })
        // The empty view is attached to the adapter, but updateEmptyView toggles its visibility by
        // hand.
        adapter = UserVideoAdapter("ME")
        adapter.emptyView = emptyView
        adapter.setLoadMoreView(LoadMoreFooter())
        // 添加 item 长按事件
        adapter.onItemLongClickListener =
                BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
                    if (tab == 0 || tab == 1) {
                        if (isSelf) {
                            this.adapter.getItem(position)?.let {
                                showDeleteDialog(it)
                            }
                        } else {
                            return@OnItemLongClickListener false
                        }
                    } else {
                        return@OnItemLongClickListener false
                    }
                    true
                }
        val mRv = requireView().findViewById<BaseRecyclerView>(R.id.mRv)
        // Three columns pair with the three-span decoration using 1dp spacing.
        mRv.layoutManager = GridLayoutManager(activity, 3)
        mRv.adapter = adapter
        mRv.addItemDecoration(GridThreeSpanItemDecoration(DisplayUtil.dpToPx(1f)))
    }

    override fun initData() {
        // Observers are attached before the first load so that its result is delivered.
        viewModel.momentPage.observe(this) { onVideoListResult(it) }
        viewModel.removeEvent.observe(this) { onDeleteResult(it) }
        viewModel.removedMoment.observe(this) {
            onMomentUploaded(it)
        }

        // Load-more reuses the cursor stored by the last successful page.
        adapter.setOnLoadMoreListener(
                { reloadVideos() }, requireView().findViewById<BaseRecyclerView>(R.id.mRv)
        )
        adapter.setOnItemClickListener { _, view, position ->
            openVideoPreview(view, position)
        }

        // With uid 0 and posting not allowed, nothing loads until an event supplies a uid.
        if (canPostMoment() ||
                uid > 0L
        ) loadVideos(uid, tab, nextCursor)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<BaseRecyclerView>(R.id.mRv)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            preloadVisibleVideos()
                        }
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Prefetched videos are released together with the fragment.
        VideoPreloader.getInstance().release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MaterialEvent) { // 登陆账号成功的回调, 需要刷新视频列表
        Log.d("UserVideo", "login success curr uid=$uid, isSelf=$isSelf")
        if (!isSelf) {
            return
        }
        nextCursor = 0L
        uid = event.profile?.tBase?.lUid ?: 0
        loadVideos(uid, tab, nextCursor)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MaterialPostEvent) {
        Log.d("UserVideo", "logout curr uid=$uid, isSelf=$isSelf")
        if (!isSelf) {
            return
        }
        nextCursor = 0L
        uid = 0L
        adapter.setNewData(ArrayList())
        updateEmptyView()

        if (canPostMoment()) {
            loadVideos(uid, tab, nextCursor)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PostVideoSuccessEvent) { // 投稿成功，刷新视频列表
        // Posting never changes the favor tab, so only own video or effect lists reload.
        if (tab == TAB_FAVOR || !isSelf) {
            return
        }
        Log.d("UserVideo", "PostVideoSuccess event")
        nextCursor = 0L
        loadVideos(uid, tab, nextCursor)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MomentDeleteEvent) {
        if (tab == TAB_FAVOR || !isSelf) {
            return
        }
        // Events flagged for the current video are skipped, so only other moments are removed
        // here.
        if (event.isCurrentVideo) {
            return
        }
        val momentWrap = event.momentWrap ?: return
        // 移除这个 moment
        removeVideo(momentWrap)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FavorMomentStatusEvent) {
        // Favoring inserts the moment at the top; unfavoring removes the first item with the same
        // lMomId.
        if (tab != TAB_FAVOR || !isSelf) {
            return
        }

        if (event.isFavored) {
            Log.d("UserVideo", "FavorMomentStatusSuccess favor")
            adapter.addData(0, event.momentWrap)
        } else {
            var index = 0
            for (data in adapter.data) {
                if (data?.lMomId == event.momentWrap?.lMomId) {
                    Log.d("UserVideo", "FavorMomentStatusSuccess index=$index")
                    adapter.remove(index)
                    updateEmptyView()
                    break
                }
                index += 1
            }
        }
    }

    private fun openVideoPreview(
            view: View,
            position: Int
    ) {
        // The preview receives a copy of the whole list plus nextCursor; tab 0 maps to the me
        // source, tab 1 to customized effect, any other tab to favor.
        val item = this.adapter.getItem(position) as MomentWrap
        if (activity != null) {
            val videoService = Axis.getService(VideoService::class.java)
            if (videoService != null) {
                val momentList = ArrayList(this.adapter.data)
                val vid = item.lMomId
                videoService.startVideoPreviewActivity(
                        requireActivity(), view, momentList,
                        vid, uid,
                        if (tab == 0) SOURCE_ME_VIDEO else {
                            if (tab == 1) SOURCE_CUSTOMIZED_EFFECT else SOURCE_USER_FAVOR
                        },
                        if (tab == 0) "enter_from_me" else {
                            if (tab == 1) "enter_from_customized_effect" else "enter_from_favor"
                        },
                        nextCursor
                )
            }
        }
    }

    /**
     * A null response on the first page shows the empty view only for network data; cache misses
     * return early and leave the view untouched. A null later page fails load-more. A non-empty
     * first page replaces the data, and later pages append. Any non-null response, even an empty
     * one, updates the cursor and closes load-more when it is -1.
     */
    private fun onVideoListResult(result: MomentPageData) {
        val value = result.rsp
        if (value == null) {
            if (result.offset == 0L) {
                if (result.dataFrom == DataFrom.NET) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    return
                }
            } else {
                emptyView.visibility = View.GONE
                adapter.loadMoreFail()
            }
        } else {
            if (!value.isEmpty()) {
                if (result.offset == 0L) {
                    adapter.setNewData(value)
                    if (result.dataFrom == DataFrom.NET) {
                        preloadVisibleVideos()
                    }
                } else {
                    adapter.addData(value)
                }
            }
            if (result.nextCursor == -1L) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
            nextCursor = result.nextCursor
        }
        updateEmptyView()
    }

    private fun onDeleteResult(result: ResultState?) {
        result ?: return
        // Status 0 and 2 show a toast; other values show nothing.
        if (result.status == 0) {
            ToastUtil.showResMessage(R.string.delete_success)
        } else if (result.status == 2) {
            ToastUtil.showResMessage(R.string.delete_failure)
        }
    }

    private fun reloadVideos() {
        loadVideos(uid, tab, nextCursor)
    }

    /**
     * Fed by the view model's removedMoment LiveData; favor tabs and other users' lists are left
     * unchanged.
     */
    private fun onMomentUploaded(data: MomentWrap?) {
        if (data == null) {
            return
        }
        if (tab == TAB_FAVOR || !isSelf) {
            return
        }
        removeVideo(data)
    }

    /**
     * Linear scan by lMomId that removes only the first match; the empty view is refreshed even if
     * nothing matched.
     */
    private fun removeVideo(data: MomentWrap) {
        var find = false
        var index = 0
        for (moment in adapter.data) {
            if (moment.lMomId == data.lMomId) {
                adapter.remove(index)
                Log.d("UserVideo", "remove video index=$index")
                find = true
                break
            }
            index += 1
        }
        updateEmptyView()
        Log.d("UserVideo", "remove video find=$find")
    }

    private fun updateEmptyView() {
        // itemCount includes the empty-view row, so no data gives 1 - 1 = 0 and shows the empty
        // view.
        if (adapter.itemCount - adapter.emptyViewCount == 0) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Negative uids are ignored. On the video and effect tabs a -1 cursor closes load-more without
     * a request, while the favor tab always requests.
     */
    private fun loadVideos(uid: Long, tab: Int, nextCursor: Long) {
        if (uid < 0) {
            return
        }
        when (tab) {
            TAB_VIDEO -> {
                if (nextCursor == -1L) {
                    adapter.loadMoreComplete()
                    adapter.loadMoreEnd()
                } else {
                    viewModel.loadMoments(uid, nextCursor)
                }
            }
            TAB_EFFECT -> {
                if (nextCursor == -1L) {
                    adapter.loadMoreComplete()
                    adapter.loadMoreEnd()
                } else {
                    viewModel.loadMomentList(uid, nextCursor)
                }
            }
            TAB_FAVOR -> {
                viewModel.loadFavorMoments(uid, nextCursor)
            }
        }
    }

    /**
     * True only when the A/B value postMoment is 1 and the user is not logged in; a missing login
     * service counts as logged out.
     */
    private fun canPostMoment(): Boolean {
        val curAbInfo = Axis.getService(ABTestService::class.java)?.curAbInfo
        val isAbTest = curAbInfo?.postMoment == 1
        return isAbTest && !(Axis.getService(LoginService::class.java)?.isLogin ?: false)
    }

    /**
     * Picks a window of at most five items starting at the first visible position and capped at
     * the data size. Example: first 3, last 14, 20 items gives buffer 14, then 8, so items 3 to 7
     * are prefetched. With first and last both 0 and 12 items, the window is 0 to 4. A -1 position
     * skips prefetching.
     */
    private fun preloadVisibleVideos() {
        val mRvRef = requireView().findViewById<BaseRecyclerView>(R.id.mRv)
        val firstCompletelyVisibleItemPosition: Int = mRvRef.firstVisibleItemPosition()
        var lastCompletelyVisibleItemPosition: Int = mRvRef.lastVisibleItemPosition()
        val maxPosition = adapter.data.size
        var bufferSize =
                if (firstCompletelyVisibleItemPosition == 0 && lastCompletelyVisibleItemPosition == 0) {
                    Math.min(maxPosition, 5)
                } else {
                    lastCompletelyVisibleItemPosition
                }
        if (firstCompletelyVisibleItemPosition + 5 < bufferSize) {
            bufferSize = firstCompletelyVisibleItemPosition + 5
        }
        if (bufferSize < maxPosition) {
            lastCompletelyVisibleItemPosition = bufferSize
        } else {
            lastCompletelyVisibleItemPosition = maxPosition
        }
        if (firstCompletelyVisibleItemPosition != -1 && lastCompletelyVisibleItemPosition != -1) {
            if (firstCompletelyVisibleItemPosition < lastCompletelyVisibleItemPosition) {
                if (adapter.data != null) {
                    val subList = toVideoList(
                            adapter.data.subList(
                                    firstCompletelyVisibleItemPosition,
                                    lastCompletelyVisibleItemPosition
                            )
                    )
                    if (subList != null) {
                        // fastStart is cleared before each prefetch issued from this list.
                        VideoPreloader.getInstance().fastStart = false
                        VideoPreloader.getInstance().prefetch(subList.toList())
                    }
                }
            }
        }
    }

    private fun showDeleteDialog(data: MomentWrap) {
        // The dialog is shown only while the host activity is alive.
        if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
            val helper = AlertDialogHelper(activity)
            helper.setCancelButtonTextId(R.string.btn_cancel)
            helper.setOkButtonTextId(R.string.btn_ok)
            helper.setMessageTextId(R.string.delete_video_dialog_msg)
            helper.setClickListener(DialogInterface.OnClickListener { dialog, which ->
                onDeleteDialogClick(data, dialog, which)
            })
            helper.show()
        }
    }

    private fun onDeleteDialogClick(
            data: MomentWrap,
            dialog: DialogInterface,
            which: Int
    ) {
        // Button 0 only dismisses; button 1 also asks the view model to delete, and the outcome
        // returns through removeEvent and removedMoment.
        when (which) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
                viewModel.removeMoment(data)
            }
        }
    }

    companion object {

        /**
         * 作品 Tab
         */
        const val TAB_VIDEO = 0
        /**
         * 特效 Tab
         */
        const val TAB_EFFECT = 1
        /**
         * 收藏 Tab
         */
        const val TAB_FAVOR = 2

        /**
         * Argument key for the tab index read in initView, matched against the TAB_ constants.
         */
        private const val TAB = "key_tab"

        /**
         * 用户 uid
         */
        private const val UID = "key_uid"

        /**
         * Source tags passed to the video preview according to the tab.
         */
        const val SOURCE_ME_VIDEO = "source_from_me"
        const val SOURCE_CUSTOMIZED_EFFECT = "source_from_customized_effect"
        const val SOURCE_USER_FAVOR = "source_from_favor"

    }

}
