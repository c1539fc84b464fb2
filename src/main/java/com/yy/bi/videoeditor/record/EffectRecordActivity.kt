/*
 * Hosts an effect recording flow that can step through several camera entries. The launchers pack
 * the input bean, resource path, request code, earlier record data and source tag into the intent.
 * initData copies these into the activity-scoped EffectRecordModel, then lets saved instance state
 * override them. Only after permissions are granted is an EffectRecordFragment added. The fragment
 * reports each finished effect through onEffectChanged, which either moves the model to the next
 * camera entry or returns the collected record data with RESULT_OK.
 */
package com.yy.bi.videoeditor.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.util.PermissionDeniedDialog
import com.yy.bi.videoeditor.util.VePermissionUtils

class EffectRecordActivity : FragmentActivity(), EffectRecordFragment.EffectListener {

    companion object Launcher{
        @JvmStatic
        fun startRecordActivity(activity: Activity, requestCode: Int, inputBean: InputBean, sourceFrom: String?){
            val intent = Intent(activity, EffectRecordActivity::class.java)
            intent.putExtra("input_bean", inputBean)
            intent.putExtra("request_code", requestCode)
            intent.putExtra("source_from", sourceFrom)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun startRecordFromFragment(fragment: Fragment?,
                                    requestCode: Int,
                                    inputResourcePath: String?,
                                    inputBean: InputBean?,
                                    recodeData: EffectRecordData?,
                                    sourceFrom: String?) {
            // The call returns silently when there is no fragment or the fragment has no context,
            // so no activity starts.
            fragment ?: return
            fragment.context ?: return

            val intent = Intent(fragment.context, EffectRecordActivity::class.java)
            intent.putExtra("input_bean", inputBean)
            intent.putExtra("input_resource_path", inputResourcePath)
            intent.putExtra("request_code", requestCode)
            // Passing earlier record data lets the new activity resume that session, because
            // initData restores the model from it.
            intent.putExtra("recode_data", recodeData)
            intent.putExtra("source_from", sourceFrom)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    lateinit var immersionBar: ImmersionBar
    var fragment: EffectRecordFragment? = null

    lateinit var mViewModel: EffectRecordModel

    /**
     * If an entry remains, the index advances. For example, index 0 with three entries resets the
     * state to NONE and moves to 1. At index 2 the record data is returned and the activity
     * finishes. A null bean or camera list counts as size 0, so the activity finishes at once.
     */
    override fun onEffectChanged(effectId: Int, effectName: String?) {
        val nextIndex = mViewModel.index + 1
        val size = mViewModel.inputBean?.multiCameraInfo?.size ?: 0
        if (nextIndex < size) {
            mViewModel.recordState.value = RecordState.NONE
            mViewModel.setCurrentIndex(mViewModel.index + 1)
        } else {
            val intent = Intent()
            intent.putExtra("recode_data", mViewModel.toEffectRecordData())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // The fragment handles back first and keeps the activity open only by returning false.
        // With no fragment the check sees null and finishes.
        if (fragment?.onBackPressed() != false) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_editor_effect_record_activity)
        setupImmersionBar()
        initData(savedInstanceState)
        requestPermissions()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume and replaces immersionBar, so onDestroy releases the latest
        // instance.
        setupImmersionBar()
    }

    fun requestPermissions() {
        // mViewModel must already be set by initData, which onCreate calls before this.
        val inputBean = mViewModel.getCurrentCameraInfo()
        // Audio permission is requested unless the current entry has isTakeVideo set to false. A
        // null entry also asks for audio.
        val permissions = if (inputBean?.isTakeVideo != false) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        VePermissionUtils.permission(true, *permissions)
            .callback(object : VePermissionUtils.PermissionCallback {
                override fun onGranted(granted: MutableList<String>?) {
                    addRecordFragment()
                }

                override fun onDenied(deniedForever: MutableList<String>?, denied: MutableList<String>?) {
                    // The activity finishes when denied is null or non-empty. An empty denied list
                    // leaves it open with no fragment added.
                    if (denied?.isEmpty() != true) {
                        PermissionDeniedDialog(this@EffectRecordActivity).show()
                        this@EffectRecordActivity.finish()
                    }
                }
            })
            .request()
    }

    private fun addRecordFragment() {
        val effectFragment = EffectRecordFragment()
        fragment = effectFragment
        // A missing source tag is passed on as an empty string.
        effectFragment.setSourceFrom(intent.getStringExtra("source_from") ?: "")
        fragment?.setEffectListener(this)
        // commitAllowingStateLoss keeps the transaction from throwing if the grant callback runs
        // after state has been saved.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.effect_record_container, effectFragment)
            .commitAllowingStateLoss()
    }

    fun setupImmersionBar() {
        immersionBar = ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).transparentBar()
        immersionBar.init()
    }

    fun initData(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this)
            .get(EffectRecordModel::class.java)


        val bundle = intent


        // An extra that is not an InputBean is ignored, and the model keeps its current value.
        val inputBean = bundle.getSerializableExtra("input_bean")
        if (inputBean is InputBean) mViewModel.inputBean = inputBean

        // 单独一个路径传过来
        val inputResourcePath = bundle.getStringExtra("input_resource_path")
        mViewModel.inputResourcePath = inputResourcePath


        val effectRecordBean = bundle.getSerializableExtra("recode_data") as? EffectRecordData
        // With no earlier record data, a fresh session starts: empty lists, index 0, and no
        // pending replacement.
        if (effectRecordBean == null) {
            mViewModel.recordState.value = RecordState.NONE
            mViewModel.videoList.value = ArrayList<String>()
            mViewModel.durationList.value = ArrayList<Float>()
            mViewModel.setCurrentIndex(0)
            mViewModel.shadowList.value = ArrayList<String>()
            mViewModel.replaceIndex = EffectRecordData.IDLE_INDEX
            mViewModel.firstFrameList.value = ArrayList()
        } else {
            mViewModel.recordState.value = RecordState.fromInt(effectRecordBean.state)
            mViewModel.videoList.value = effectRecordBean.videoList
            // durationList must be non-null or the !! throws. The FloatArray is copied into an
            // ArrayList for the model.
            mViewModel.durationList.value = effectRecordBean.durationList!!.toCollection(ArrayList())
            mViewModel.setCurrentIndex(effectRecordBean.index)
            mViewModel.shadowList.value = effectRecordBean.shadowList
            mViewModel.replaceIndex = effectRecordBean.replaceIndex
            mViewModel.firstFrameList.value = effectRecordBean.firstFrameList
        }

        // Saved state is applied last, so a recreated activity resumes its own progress instead of
        // the intent's record data.
        if (savedInstanceState != null) {
            val data =
                savedInstanceState.getSerializable("recode_data") as EffectRecordData
            mViewModel.recordState.value = RecordState.fromInt(data.state)
            mViewModel.videoList.value = data.videoList
            mViewModel.durationList.value = data.durationList!!.toCollection(ArrayList())
            mViewModel.setCurrentIndex(data.index)
            mViewModel.shadowList.value = data.shadowList
            mViewModel.replaceIndex = data.replaceIndex
            mViewModel.firstFrameList.value = data.firstFrameList
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar.destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This stores the bundle that initData reads back when the activity is recreated.
        outState.putSerializable("recode_data", mViewModel.toEffectRecordData())
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            // When finishing, the fragment's onDestroy is called directly here during pause.
            fragment?.onDestroy()
        }
    }
}
