/*
 * Shows the music found on the device and lets the user pick a clip of one track to hand back to
 * the host activity. When the view is created, the adapter is built, a header is attached and the
 * view model's list is observed; only then is storage read permission requested. The permission
 * callback either asks the view model to load tracks within duration bounds taken from the launch
 * options, or shows an error in the status view. Each loaded list replaces the adapter data or
 * shows an empty state. Tapping an item's clip action opens a clip dialog whose done callback
 * passes the item and chosen range to the activity.
 */
package com.bi.musicstore.music.ui

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.PermissionChecker
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.adapter.LocalMusicAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicLocalViewModel
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.music_store_fragment_local.*
import tv.athena.util.RuntimeInfo

class MusicLocalFragment : MSBaseFragment() {
    private var mAdapter: LocalMusicAdapter? = null
    /**
     * Scoped to this fragment by viewModels(), so it is kept across configuration changes.
     */
    private val mViewModel: MusicLocalViewModel by viewModels()
    private var visibleToUser: Boolean = false

    /**
     * Handed to each clip dialog; on done it forwards the item and the chosen start and end in
     * milliseconds to the host's returnResult.
     */
    private val mOnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionDone(item: MusicItem, startTimeMs: Int, endTimeMs: Int) {
            (activity as MSBaseActivity?)?.returnResult(item, startTimeMs, endTimeMs)
        }

        override fun onMusicActionClose(item: MusicItem, type: Int) {

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must come first: initListeners adds the header through mAdapter, which is
        // still null before initViews, and the null-safe call would then skip the header without
        // error.
        initViews()
        initListeners()
        initData()
    }

    private fun initData() {
        // Nothing is loaded here; the list only loads from onRequestPermissionsResult once this
        // request returns.
        requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                PERMISSION_CODE
        )
    }

    private fun initListeners() {
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.music_store_item_local_header, null)
        mAdapter?.addHeaderView(headerView)
        // Does nothing when the fragment is detached or bizService is null.
        headerView.setOnClickListener {
            activity?.let {
                MSServices.bizService?.clickVideoToMusic(it, MSServices.launchOption)
            }
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        mViewModel.localMusicListLiveData.observe(viewLifecycleOwner, Observer { list ->
            val multiStatusView: MultiStatusView? = view?.findViewById(R.id.multiStatusView)
            multiStatusView?.let {
                // Empty list shows the status view with the no-data text; otherwise the status
                // view is hidden and the adapter data is replaced.
                if (list.isEmpty()) {
                    it.setEmptyText(R.string.music_store_local_no_data)
                    it.setStatus(0)
                    it.visibility = View.VISIBLE
                } else {
                    view?.findViewById<MultiStatusView>(R.id.multiStatusView)?.setStatus(0)
                    it.visibility = View.GONE
                    mAdapter?.setNewData(list)
                }
            }
        })
    }


    private fun initViews() {
        // Requires the host activity to be an MSBaseActivity, otherwise the cast throws.
        mAdapter = LocalMusicAdapter(activity as MSBaseActivity, object : OnMusicClipListener {
            override fun onClipClick(item: MusicItem) {
                onMusicClip(item)
            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun onMusicClip(item: MusicItem) {
        // Drops taps that come too quickly after the previous one.
        if (MusicStoreUtils.isFastClick()) {
            return
        }
        val path = item.musicPath
        // Items with a null or empty path are ignored.
        if (!path.isNullOrEmpty()) {
            val tag = "MusicClipComponent"
            // Stops a second dialog from stacking on top of one that is already showing.
            if (childFragmentManager.findFragmentByTag(tag) != null) {
                return
            } else {
                val dialog = MusicClipComponent.newInstance(
                    item,
                    MSServices.launchOption?.clipDurationS ?: 20L,
                    mOnMusicActionListener
                )
                dialog.show(childFragmentManager, tag)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.music_store_fragment_local, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Rechecks the permission instead of reading grantResults and ignores requestCode, so any
        // result that reaches here re-evaluates storage access.
        val context = RuntimeInfo.getAppContext()
        val checkSelfPermission = PermissionChecker.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (checkSelfPermission == PermissionChecker.PERMISSION_GRANTED) {
            // With no launch options the bounds are 5000 ms and Long.MAX_VALUE, so there is no
            // upper limit.
            mViewModel.loadLocalMusic(
                MSServices.launchOption?.minDurationMs ?: 5000L,
                MSServices.launchOption?.maxDurationMs ?: Long.MAX_VALUE
            )
        } else {
            // If permission is denied, the status view shows the permission error text.
            view?.findViewById<MultiStatusView>(R.id.multiStatusView)?.run {
                setErrorText(R.string.music_store_external_permission)
                setStatus(2)
                visibility = View.VISIBLE
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
    }

    companion object {
        private const val TAG = "LocalMusicFragment"
        /**
         * The request code sent with the storage permission request.
         */
        private const val PERMISSION_CODE = 8

        fun newInstance() = MusicLocalFragment()
    }
}
