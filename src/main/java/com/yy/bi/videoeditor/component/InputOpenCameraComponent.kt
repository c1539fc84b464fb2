/*
 * Lets the user record one or more video shots in a recording screen and shows the first frame of
 * each shot as a preview. videoPaths and firstFrames mirror the video and first-frame lists of the
 * current EffectRecordData, with an empty string marking a shot not yet recorded. A tap asks for
 * camera, audio and storage permissions, then opens EffectRecordActivity either for the whole
 * sequence or for one shot. handleActivityResult merges what comes back into those lists and into
 * selectData. createView must run before attach, because attach looks up its views under rootView.
 */
package com.yy.bi.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.SharedPrefs
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.record.EffectRecordActivity
import com.yy.bi.videoeditor.record.EffectRecordData
import com.yy.bi.videoeditor.util.PermissionDeniedDialog
import com.yy.bi.videoeditor.util.VePermissionUtils
import com.yy.bi.videoeditor.widget.RecordPopWindow
import com.yy.bi.videoeditor.widget.TipsPopupWindow

/**
 * When the bean has more than one camera info, previews appear in a horizontal strip inflated from
 * a stub; otherwise a single chooser image is used.
 */
class InputOpenCameraComponent(context: Context, container: ViewGroup, pickRequestCode: Int) :
    BaseInputComponent<EffectRecordData>(context, container, pickRequestCode) {

    /**
     * One entry per shot. validate treats an empty entry as an unrecorded shot.
     */
    private val videoPaths = ArrayList<String>()

    private var multiCameraStub: ViewStub? = null
    /**
     * Stays null unless attach inflated the stub, which happens only when there is more than one
     * camera info.
     */
    private var multiCameraLayout: View? = null
    private var multiCameraRecycler: RecyclerView? = null
    /**
     * A non-null adapter is how handleActivityResult tells multi-camera mode from single mode.
     */
    private var cameraAdapter: CameraAdapter? = null
    private var rootView: View? = null

    private var titleView: TextView? = null
    private var replaceTextView: TextView? = null

    private var chooseView: ImageView? = null

    /**
     * Null until createView has run.
     */
    override fun getView(): View? {
        return rootView
    }

    /**
     * A saved selection replaces both lists with its own lists. Without one, each camera info
     * entry adds an empty placeholder, so three infos give ["", "", ""] and validate fails until
     * all three are recorded.
     */
    override fun bindBean(bean: InputBean) {
        titleView?.text = bean.title
        if (bean.selectData != null) {
            (bean.selectData as EffectRecordData).apply {
                val frames = firstFrameList
                if (frames != null) {
                    this@InputOpenCameraComponent.firstFrames.clear()
                    this@InputOpenCameraComponent.firstFrames.addAll(frames)
                }
                val videos = videoList
                if (videos != null) {
                    videoPaths.clear()
                    videoPaths.addAll(videos)
                }
            }
        } else {
            val info = bean.multiCameraInfo
            if (info != null) {
                for (p in info) {
                    videoPaths.add("")
                    firstFrames.add("")
                }
            }
        }

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup) {
        rootView = inflater.inflate(R.layout.video_editor_input_open_camera, container, false)
        multiCameraStub = rootView?.findViewById(R.id.multi_camera_layout)
    }

    /**
     * Request codes that belong to neither pick nor crop return false so the caller can route them
     * elsewhere. A crop code, or a pick that was not RESULT_OK, also ends in false.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == pickRequestCode || requestCode == cropRequestCode) {
        } else {
            return false
        }
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            val result = data?.extras?.getSerializable("recode_data")
            var mRecordData = result as EffectRecordData
            // A replaceIndex other than -1 comes from a single-shot recording started by
            // openRecorder. That shot is written into the saved data at replaceIndex, and only
            // where the saved list already has an entry there. For example, saved videos [a, b, c]
            // with replaceIndex 1 and a returned [x] become [a, x, c].
            if (mRecordData.replaceIndex != -1) {
                (bean.selectData as EffectRecordData).let {
                    val mData = it
                    val replaceIndex = mRecordData.replaceIndex
                    if (mData.durationList?.getOrNull(replaceIndex) != null) {
                        // The duration uses the first returned value while the other lists use the
                        // last. A missing value falls back to 0f or "".
                        mData.durationList?.set(replaceIndex, mRecordData.durationList?.firstOrNull() ?: 0f)
                    }
                    if (mData.shadowList?.getOrNull(replaceIndex) != null) {
                        mData.shadowList?.set(replaceIndex, mRecordData.shadowList?.lastOrNull() ?: "")
                    }
                    if (mData.videoList?.getOrNull(replaceIndex) != null) {
                        mData.videoList?.set(replaceIndex, mRecordData.videoList?.lastOrNull() ?: "")
                    }
                    if (mData.firstFrameList?.getOrNull(replaceIndex) != null) {
                        mData.firstFrameList?.set(replaceIndex, mRecordData.firstFrameList?.lastOrNull() ?: "")
                    }
                    // From here on the merged full selection is used, so the lists below hold
                    // every shot and not just the new one.
                    mRecordData = mData
                }

            }
            // The lists are refilled in place because CameraAdapter holds this same firstFrames
            // instance, and notifyDataSetChanged only shows changes made to it.
            videoPaths.clear()
            mRecordData.videoList?.let {
                videoPaths.addAll(it)
            }
            firstFrames.clear()
            mRecordData.firstFrameList?.let {
                firstFrames.addAll(it)
            }
            if (cameraAdapter != null) {
                titleView?.visibility = View.GONE
                chooseView?.visibility = View.GONE
                multiCameraLayout?.visibility = View.VISIBLE
                cameraAdapter?.notifyDataSetChanged()
                // The replace tip is shown once, because the SharedPrefs flag is set right after
                // it is shown.
                val hasShowTip =
                    SharedPrefs.getBoolean("share_pre_video_replace_tips", false)
                if (hasShowTip.not() && multiCameraLayout != null) {
                    val popupWindow = TipsPopupWindow(hostFragment.requireContext())
                    popupWindow.show(
                        multiCameraLayout!!,
                        appContext.getString(R.string.video_editor_shooting_photo_replace_tips)
                    )
                    SharedPrefs.putBoolean(
                        "share_pre_video_replace_tips",
                        true
                    )
                }
            } else if (chooseView != null) {
                // In single mode only the first frame is shown in the chooser.
                val pictureSelectBean = mRecordData
                Glide.with(hostFragment).load(pictureSelectBean.firstFrameList?.getOrNull(0))
                    .centerCrop().into(chooseView!!)
            }

            // selectData is assigned before dispatchDeactivate, so the new selection is already in
            // place when the deactivate notification runs.
            selectData = mRecordData
            dispatchDeactivate()
            return true
        }
        return false
    }

    /**
     * An empty videoPaths takes the full-recording branch, like an unrecorded first shot.
     */
    val clickListener = View.OnClickListener {
        // 已有录制时只替换第一段，否则整体录制
        if (videoPaths.getOrNull(0).isNullOrEmpty().not()) {
            // Passing 0 makes openRecorder record only the first shot, with replaceIndex 0.
            requestPermissions(0)
        } else {
            requestPermissions(-1)
        }
    }

    /**
     * Returns the live list, so changes by a caller also change what validate sees.
     */
    fun peekVideoList(): java.util.ArrayList<String> {
        return videoPaths
    }

    /**
     * An empty videoPaths has no "" entry and passes. The check is skipped entirely when
     * bean.ignoreValid is set.
     */
    override fun validate(showTips: Boolean): Boolean {
        val invalid = videoPaths.any { it == ("") }
        if (invalid && bean.ignoreValid.not()) {
            if (showTips) {
                VeServices.getInstance().toast.show((bean.tips))
            }
            return false
        } else {
            return true
        }
    }


    /**
     * Handed by reference to CameraAdapter in attach.
     */
    private val firstFrames = ArrayList<String>()


    /**
     * Uses bean, so the bean must already be bound.
     */
    override fun attach(hostFragment: Fragment) {
        super.attach(hostFragment)
        chooseView = rootView?.findViewById(R.id.choose_tv)
        titleView = rootView?.findViewById(R.id.title_tv)

        // A title such as "Shoot %d clips" with three multi paths shows as "Shoot 3 clips".
        if (bean.title.contains("%d")) {
            titleView?.let {
                it.text = String.format(bean.title, bean.getMultiPath().size)
            }
        } else {
            titleView?.text = bean.title
        }

        chooseView?.setOnClickListener(clickListener)
        titleView?.setOnClickListener(clickListener)
        // The chooser preview is loaded only when the first shot already has a frame.
        if (chooseView != null && firstFrames.isNotEmpty() && firstFrames.first().isNotEmpty()) {
            Glide.with(hostFragment.requireContext()).load(firstFrames[0]).centerCrop()
                .into(chooseView!!)
        }
        // The strip starts hidden. It becomes visible below only when a selection already exists,
        // or later after a recording result arrives.
        if ((bean.multiCameraInfo?.size ?: 0) > 1) {
            multiCameraLayout = multiCameraStub?.inflate()
            replaceTextView = multiCameraLayout?.findViewById(R.id.take_video_replace_text)
            if (bean.title.contains("%d")) {
                replaceTextView?.let {
                    it.text = String.format(bean.title, bean.getMultiPath().size)
                }
            } else {
                replaceTextView?.text = bean.title
            }
            multiCameraRecycler = multiCameraLayout?.findViewById(R.id.multi_camera_recyclerview)
            multiCameraRecycler?.apply {
                // 第一个参数：上下文
                // 第二个参数：布局排列方式（水平/垂直）
                // 第三个参数：是否反转
                layoutManager =
                    LinearLayoutManager(hostFragment.context, LinearLayoutManager.HORIZONTAL, false)

                cameraAdapter =
                    CameraAdapter(
                        hostFragment.context,
                        firstFrames
                    )
                // Tapping a preview opens a popup, and its click re-records just that shot.
                cameraAdapter?.setOnItemClickListener { adapter, view, position ->
                    showRecordPopWindow(this, this@InputOpenCameraComponent, adapter, view, position)
                }
                adapter = cameraAdapter
            }
            multiCameraLayout?.visibility = View.GONE
        }

        (bean.selectData as? EffectRecordData)?.apply {
            // The default of 1 keeps the strip hidden when there is no camera info list.
            if ((bean.multiCameraInfo?.size ?: 1) > 1) {
                multiCameraLayout?.visibility = View.VISIBLE
                titleView?.visibility = View.GONE
                chooseView?.visibility = View.GONE
            }
        }

    }

    override fun setupListeners(context: Context) {

    }

    /**
     * Anchors a RecordPopWindow to the tapped item and sends its click to requestPermissions with
     * that item's position.
     */
    private fun showRecordPopWindow(
        recyclerView: RecyclerView,
        inputOpenCameraComponent: InputOpenCameraComponent,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val recordPopWindow = RecordPopWindow(recyclerView.context, view)
        recordPopWindow.setClickListener({
            requestPermissions(position)
        })

    }

    /**
     * position is -1 for a full recording, otherwise the index of the shot to replace. It is
     * passed unchanged to openRecorder.
     */
    private fun requestPermissions(position: Int) {
        val pms = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissionUtils = VePermissionUtils.permission(true, * pms)
        permissionUtils.callback(object : VePermissionUtils.PermissionCallback {
            override fun onPermissionGranted(granted: MutableList<String>?) {
                // The recorder opens only when all four permissions come back granted. A partial
                // grant shows the denied dialog instead.
                if (pms.size == (granted?.size ?: 0)) {
                    openRecorder(position)
                } else {
                    with(PermissionDeniedDialog(hostFragment)) { show() }
                }
            }

            override fun onPermissionDenied(denied: MutableList<String>?, deniedForever: MutableList<String>?) {
                // The dialog appears when deniedForever is null or has entries. It stays hidden
                // only for an empty list.
                if (deniedForever?.isEmpty() != true) {
                    with(PermissionDeniedDialog(hostFragment)) { show() }
                }
            }
        }).request()
    }

    /**
     * Both branches launch with pickRequestCode, which is the code handleActivityResult accepts.
     */
    private fun openRecorder(position: Int) {
        var mRecordData: EffectRecordData? = null
        if (position != -1) {
            // 仅录制要替换的单个镜头
            val single = EffectRecordData().apply {
                index = 0
                state = 0
                replaceIndex = position
                durationList = FloatArray(1)
                videoList = ArrayList()
                shadowList = ArrayList()
                firstFrameList = ArrayList()
            }
            val clip = bean.selectData
            val invalidId = if (clip is EffectRecordData) clip else null
            if (invalidId != null) {
                // Takes the shadow of the shot before the one being replaced. For position 0 the
                // index is -1, getOrNull returns null, and no shadow is added.
                val shadowData = invalidId.shadowList?.getOrNull(position - 1)
                if (shadowData != null) {
                    single.shadowList?.add(shadowData)
                }
            }
            // The launched bean carries only the chosen camera info, with shadow turned off, so
            // the recorder records that one shot.
            ArrayList<InputBean.CameraInfo>().let {
                val cloneInfo = bean.clone()
                var cameraInfo = cloneInfo.multiCameraInfo[position]
                cameraInfo.enableShadow = false
                it.add(cameraInfo)
                cloneInfo.multiCameraInfo = it
                var bean = cloneInfo
                EffectRecordActivity.launcher.start(
                    hostFragment,
                    pickRequestCode,
                    baseDir,
                    bean,
                    single,
                    "4"
                )
            }
        } else {
            // A full recording starts from the existing selection, or null when there is none or
            // it is not an EffectRecordData.
            val clip = bean.selectData
            mRecordData = if (clip is EffectRecordData) clip else null
            EffectRecordActivity.launcher.start(
                hostFragment,
                pickRequestCode,
                baseDir,
                bean,
                mRecordData,
                "4"
            )
        }

    }


    /**
     * Renders the shared firstFrames list, one image per shot.
     */
    class CameraAdapter(
        val context: Context?,
        data: MutableList<String>
    ) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.video_editor_item_multi_camera, data) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            val singleImage = helper.getView<ImageView>(R.id.img_multi_camera)
            // Empty entries are not loaded, so an unrecorded shot keeps whatever the item layout
            // shows. The placeholder and error drawable cover loading and failure.
            if (singleImage != null && item.equals("").not()) {
                if(context != null){
                    Glide.with(singleImage).load(item)
                        .placeholder(R.drawable.video_editor_bg_open_camera)
                        .error(R.drawable.video_editor_bg_open_camera)
                        .into(singleImage)
                }
            }
        }

    }

}
