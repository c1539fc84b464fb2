/*
 * Shows one background video of a category as a page. When the page becomes visible it borrows the
 * activity's player to play that video, and it pauses the player when hidden. Tapping make starts
 * a download through the page's view model, whose load status drives a progress dialog. On success
 * it opens a picker for one photo or video. The picked file and the downloaded task go into a
 * TemplateSessionConfig that launches the template maker.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.video.VideoSourceSelector
import com.ai.fly.base.widget.CommonProgressDialog
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateMakerLauncher
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.EffectConfig
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.bgcategory.TmpBgCategoryFragment
import com.dralavo.templatemaker.bgcategory.widget.TmpBgVideoView
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import tv.athena.core.axis.Axis
import tv.athena.util.toast.ToastUtil
import vod.performer.PerformerProvider

/**
 * 背景分类详情页的一页：用页面共用的播放器全屏播放一个背景视频；"制作" 先下载背景视频，
 * 再选一张图片或一段视频，然后进入模板制作
 */
class TmpBgCategoryDetailFragment : BaseSupportFragment() {

    private var categoryId: String? = null
    private var videoData: IVideoData? = null
    private var progressDialog: CommonProgressDialog? = null

    // 每页自己的下载状态，其他页的下载不会在这一页打开选择器
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(TmpBgCategoryDetailViewModel::class.java)
    }

    override fun getRootLayoutId(): Int = R.layout.fragment_tmpbg_category_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match newInstance; a fragment created any other way has no video, so
        // onVisible and the make button do nothing.
        categoryId = arguments?.getString("category_id")
        videoData = arguments?.getSerializable("video_data") as IVideoData?
    }

    override fun initListener() {
        // Only a TmpBgVideo can be made from; any other IVideoData does nothing.
        // requestDownloadVideo gets this fragment and a block that starts this video's download in
        // the page's view model.
        requireView().findViewById<TextView>(R.id.makeTv).setOnClickListener {
            (videoData as? TmpBgVideo)?.run { TmpBgCategoryFragment.requestDownloadVideo(this@TmpBgCategoryDetailFragment) { viewModel.startDownload(this) } }
        }
        // Observed with the fragment as owner, so statuses arrive only while it is started, and
        // observation ends when it is destroyed.
        viewModel.loadStatus.observe(this, Observer { onLoadStatus(it) })
    }

    override fun onVisible() {
        val data = videoData ?: return
        (activity as? PerformerProvider)?.performer?.apply {
            val videoView = requireView().findViewById<TmpBgVideoView>(R.id.bgVideoView)
            // The player fills the texture parent; the video view also gets the player's callback
            // and the player as its action target, so events pass both ways.
            attachPlayerView(videoView.textureParent, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setCallback(videoView)
            videoView.viewAction = this
            // Passes the path and the play streams; for a TmpBgVideo without preview streams,
            // playUrl falls back to the video URL as h264.
            VideoSourceSelector.selectVideoSource(this, data.path(), null, data.playUrl())
        }
    }

    override fun onInvisible() {
        (activity as? PerformerProvider)?.performer?.pause()
    }

    private fun onLoadStatus(status: ComponentResLoadStatus) {
        when (status.status) {
            ComponentResLoadStatus.Status.START -> showProgressDialog()
            // Progress never goes back: a status of 0.42 sets 42, while 0.05 after the dialog's
            // starting 10 leaves 10. With no dialog the update is dropped.
            ComponentResLoadStatus.Status.LOADING -> progressDialog?.run { setProgress(kotlin.math.max(getProgress(), (status.progress * 100).toInt())) }
            ComponentResLoadStatus.Status.FAILED -> {
                dismissProgressDialog()
                val error = status.error
                // Only a RequestException gets a toast: no network has its own message and any
                // other code gets the download-failed one. Other errors just close the dialog.
                if (error is RequestException) {
                    ToastUtil.showResMessage(if (error.code == RequestException.CODE_ERROR_NO_NETWORK) R.string.str_null_network else R.string.str_app_download_fail)
                }
            }
            ComponentResLoadStatus.Status.CANCEL -> {
                dismissProgressDialog()
                ToastUtil.showResMessage(R.string.str_app_cancel_down_material)
            }
            ComponentResLoadStatus.Status.SUCCESS -> {
                dismissProgressDialog()
                // The finished task's video bounds the picked video's length: a duration of 15
                // gives a range of 1000 to 15000, and with no current task the upper bound is
                // 10000. Request code 660 brings the pick back to onActivityResult.
                val video = viewModel.getCurrentTaskPair()?.first
                ResourceSelector.newBuilder(this)
                    .setType(3)
                    .setMultiSelect(false)
                    .setRequestCode(660)
                    .setTips(getString(R.string.tmp_add_one_photo_tips))
                    .setVideoDurationRange(1000, (video?.duration ?: 10) * 1000)
                    .setSelectableFilters(FileTypeSelectableFilter(1, "jpg", "jpeg", "png", "mp4"))
                    .start()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's 660 result with RESULT_OK goes on; a cancelled pick just returns.
        if (Activity.RESULT_OK != resultCode || requestCode != 660) {
            return
        }
        // Any missing piece (no picker service, unparsed result, no current task, no file path,
        // detached fragment) ends quietly without launching.
        val resource = Axis.getService(IMediaPicker::class.java)?.parseImageResult(660, resultCode, data) ?: return
        val pair = viewModel.getCurrentTaskPair() ?: return
        val inputPath = resource.uri?.path ?: return
        val activity = getActivity() ?: return
        // The session takes the task video's id and the path of the pair's second element; a
        // picked resource of type 2 becomes input type 2, anything else input type 1.
        val builder = TemplateSessionConfig.Builder(pair.first.id, pair.second.path)
        builder.addEffectConfig(
            EffectConfig.Builder()
                .setInputPath(inputPath).setInputType(if (resource.resourceType == 2) 2 else 1)
                .build()
        )
        TemplateMakerLauncher.launch(activity, builder.build())
    }

    private fun showProgressDialog() {
        val activity = getActivity() ?: return
        // One dialog is reused while it exists; dismissProgressDialog drops it, so the next START
        // builds a new one at 10.
        if (progressDialog == null) {
            progressDialog = CommonProgressDialog(activity).apply {
                setCanceledOnTouchOutside(false)
            }
        }
        progressDialog?.setMessage(R.string.str_component_try_loading)
        progressDialog?.setProgress(10)
        // Backing out closes the dialog and cancels the page's download; touches outside the
        // dialog do not cancel it.
        progressDialog?.setOnCancelListener {
            dismissProgressDialog()
            viewModel.cancelDownload()
        }
        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        // Cleared even when not showing, so later LOADING statuses are ignored until a new START.
        progressDialog = null
    }

    companion object {
        @JvmStatic
        fun newInstance(categoryId: String, data: IVideoData): TmpBgCategoryDetailFragment {
            val fragment = TmpBgCategoryDetailFragment()
            // onCreate reads these keys back; the IVideoData goes into the Bundle through
            // putSerializable.
            fragment.arguments = Bundle().apply {
                putString("category_id", categoryId)
                putSerializable("video_data", data)
            }
            return fragment
        }
    }
}
