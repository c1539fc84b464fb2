package com.bi.musicstore.music.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.LocalMusicUploadAdapter
import com.bi.musicstore.music.ui.vm.MusicLocalViewModel
import com.bi.musicstore.music.ui.vm.MusicUploadViewModel
import com.bi.musicstore.music.ui.widget.CopyrightDialog
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.music_store_activity_upload.*
import app.log.Logger
import tv.athena.util.RuntimeInfo
import tv.athena.util.toast.ToastUtil

class MusicUploadActivity : MSBaseActivity() {

    companion object {
        private const val TAG = "LocalMusicUploadActivity"

        /**
         * Shortest track offered, in milliseconds: a 4,999 ms clip is excluded from the scan and a
         * 5,000 ms clip is kept.
         */
        private const val MUSIC_MIN_DURATION = 5 * 1000L // 5s
        /**
         * Long.MAX_VALUE sets no practical upper limit on duration.
         */
        private const val MUSIC_MAX_DURATION = Long.MAX_VALUE

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MusicUploadActivity::class.java))
        }
    }

    private var statusView: MultiStatusView? = null

    private val adapter: LocalMusicUploadAdapter = LocalMusicUploadAdapter()

    /**
     * Kept only in memory and not saved to the Bundle, so a recreated activity starts with an
     * empty list and allows re-uploading.
     */
    private val uploadedList: ArrayList<String> by lazy { arrayListOf<String>() }

    private var progressDialog: MSProgressDialog? = null

    private var copyrightDialog: CopyrightDialog? = null

    /**
     * Set just before an upload starts and read when the success status arrives; a later upload
     * overwrites it.
     */
    private var uploadingPath: String? = null

    private val uploadViewModel: MusicUploadViewModel by viewModels()
    private val localViewModel: MusicLocalViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_activity_upload)

        initViews()
        initListeners()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissUploadDialog()
        copyrightDialog?.takeIf { it.isShowing }?.dismiss()
        adapter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops any preview started by a row tap so audio does not keep playing while the screen
        // is not in front.
        MSAudioPlayer.stop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not compared; the permission is checked again directly, so any
        // result callback either starts the scan or shows the permission error.
        if (PermissionChecker.checkSelfPermission(RuntimeInfo.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            localViewModel.loadLocalMusic(MUSIC_MIN_DURATION, MUSIC_MAX_DURATION)
        } else {
            statusView?.setErrorText(R.string.music_store_external_permission)
            statusView?.setStatus(2)
        }
    }

    private fun dismissUploadDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun initData() {
        // Runs last in onCreate, after the LiveData observers exist, so the list produced by the
        // scan is always observed.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 632)
    }

    private fun initListeners() {
        titleBarLeftBtn?.setOnClickListener {
            finish()
        }

        adapter.setOnItemClickListener { _, _, index ->
            adapter.getItem(index)?.let {
                adapter.togglePlayState(it)
            }
        }

        adapter.setOnItemChildClickListener { _, view, index ->
            when (view.id) {
                R.id.uploadBt -> {
                    Logger.info(TAG, "uploadMusic $index")

                    val bizService = MSServices.bizService
                    if (bizService != null && !bizService.isLogin()) {
                        MSServices.bizService?.gotoLoginPage(this)
                        return@setOnItemChildClickListener
                    }

                    showCopyrightDialog(adapter.getItem(index))
                }
            }
        }

        progressDialog?.setOnCancelListener {
            dismissUploadDialog()
            ToastUtil.showResMessage(R.string.music_store_cancel_generate)

            uploadViewModel.cancelPost()
        }

        uploadViewModel.postLoadStatus.observe(this, Observer { status ->
            // 3: start, 1: progressing, 0: success, 2: fail, 4: cancel
            when (status?.status) {
                3 -> {
                    showPostProgress()
                }

                1 -> {
                    status.let {
                        // Progress is scaled to a whole percent; for example 0.456 becomes 45,
                        // because toInt truncates.
                        onUpdatePostProgressDialog((status.progress * 100).toInt())
                    }
                }

                0 -> {
                    // The path is recorded only on success, so failed or cancelled uploads can be
                    // retried.
                    uploadingPath?.let { uploadedList.add(it) }
                    ToastUtil.showResMessage(R.string.music_store_video_post_success)
                    dismissUploadDialog()
                }

                2 -> {
                    dismissUploadDialog()
                    ToastUtil.showResMessage(R.string.music_store_video_post_fail)
                }

                4 -> {
                    dismissUploadDialog()
                }
            }
        })

        localViewModel.localMusicListLiveData.observe(this) {
            onLoadLocalMusicSuccess(it)
        }
    }

    private fun initViews() {
        titleBarTv?.text = resources.getString(R.string.music_store_upload_title)

        // Inflated without a parent because the adapter, not this layout, hosts it as the empty
        // view.
        statusView = LayoutInflater.from(this).inflate(R.layout.music_store_multi_status, null) as MultiStatusView
        statusView?.let {
            it.setEmptyText(R.string.music_store_local_no_data)
            it.setStatus(1)
            adapter.setEmptyView(it)
        }

        contentRv.layoutManager = LinearLayoutManager(this@MusicUploadActivity)
        contentRv.adapter = adapter
    }

    private fun onLoadLocalMusicSuccess(list: List<MusicItem>) {
        statusView?.setStatus(0)
        adapter.setNewData(list)
    }

    private fun onUpdatePostProgressDialog(progress: Int) {
        progressDialog?.let {
            // Progress updates are ignored when the dialog was never created, is hidden, or the
            // activity is destroyed.
            if (!it.isShowing || isDestroyed) {
                return
            }

            progressDialog?.setProgress(progress)
        }
    }

    private fun showCopyrightDialog(item: MusicItem?) {
        if (isFinishing || isDestroyed) return

        // A new dialog is built for each tap and captures that row's item; the earlier reference
        // is replaced.
        copyrightDialog = CopyrightDialog(this).apply {
            setBtnClickListener { dialogInterface, index ->
                dialogInterface.dismiss()
                // Every button dismisses the dialog, but only the positive button starts the
                // upload.
                if (index == DialogInterface.BUTTON_POSITIVE) {
                    uploadMusic(item)
                }
            }
        }

        if (copyrightDialog?.isShowing == false) {
            copyrightDialog?.show()
        }
    }

    private fun showPostProgress() {
        if (isFinishing || isDestroyed) return

        // Created once on the first start status and then reused, so later uploads reset the same
        // dialog instead of stacking new ones.
        if (progressDialog == null) {
            progressDialog = MSProgressDialog(this@MusicUploadActivity).apply {
                setCanceledOnTouchOutside(false)
            }
        }

        progressDialog?.setMessage(R.string.music_store_post_video_ing)
        // Resets the bar so that a reused dialog does not show the percentage from the previous
        // upload.
        progressDialog?.setProgress(0)

        // Cancelling hides the dialog, shows a toast and asks the view model to stop the post; the
        // resulting cancel status then just dismisses again.
        progressDialog?.setOnCancelListener {
            dismissUploadDialog()
            ToastUtil.showResMessage(R.string.music_store_cancel_generate)

            uploadViewModel.cancelPost()
        }

        if (progressDialog?.isShowing == false) {
            progressDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        }
    }

    private fun uploadMusic(item: MusicItem?) {
        // A null item, such as an index the adapter cannot resolve, does nothing.
        if (item != null) {
            // uploadedList holds the paths uploaded successfully from this screen, so a repeat tap
            // only shows the success message; an empty path is skipped without a message.
            if (uploadedList.contains(item.musicPath)) {
                ToastUtil.showMessage(resources.getString(R.string.music_store_upload_music_success))
            } else if (!TextUtils.isEmpty(item.musicPath)) {
                uploadingPath = item.musicPath
                uploadViewModel.uploadMusic(item)
            }
        }
    }

}
