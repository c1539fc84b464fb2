package com.yy.bi.videoeditor.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.api.videorecord.VideoSurfaceView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The camera of one template camera input (EffectRecordActivity hosts it): one take per step of the
 * input's multiCameraInfo into the activity's EffectRecordModel, a clip of the step's recordDuration
 * or a still (a one-second take) when the step's output is no video. When a take is done the
 * EffectListener hears it and moves on to the next step or returns the session.
 */
class EffectRecordFragment : Fragment() {

    interface EffectListener {
        fun onEffectChanged(effectId: Int, effectName: String?)
    }

    private var effectListener: EffectListener? = null
    private var sourceFrom = ""
    private lateinit var model: EffectRecordModel
    private var videoRecord: NewVideoRecord? = null
    private var recordButton: EffectRecordButton? = null
    private var progressDisposable: Disposable? = null

    fun setEffectListener(listener: EffectListener?) {
        effectListener = listener
    }

    fun setSourceFrom(sourceFrom: String) {
        this.sourceFrom = sourceFrom
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_editor_effect_record_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(requireActivity()).get(EffectRecordModel::class.java)
        val record = NewVideoRecord(requireContext(), view.findViewById<VideoSurfaceView>(R.id.effect_record_preview), ResolutionType.R540P)
        videoRecord = record
        recordButton = view.findViewById(R.id.effect_record_btn)
        recordButton?.pressListener = object : EffectRecordButton.PressListener {
            override fun onRecordClick() {
                startTake()
            }

            override fun onRecordPause() {
                // Stopping a clip early keeps what was recorded as the take.
                model.finishRecording()
            }
        }
        model.cameraInfoData.observe(viewLifecycleOwner, Observer { info ->
            val cameraInfo = info ?: return@Observer
            record.setRecordSize(cameraInfo.outputWidth, cameraInfo.outputHeight)
            recordButton?.run {
                takeVideo = model.isVideoFile()
                max = if (model.isVideoFile()) cameraInfo.recordDuration.toFloat() else 1000f
                recordFinish = false
                recording = false
            }
        })
        model.recordState.observe(viewLifecycleOwner, Observer { state ->
            if (state == RecordState.FINISH && videoRecord != null && progressDisposable != null) {
                finishTake()
            }
        })
    }

    /**
     * A step with a count_down counts it down over the preview first (CountdownFragment) and
     * records when it ends.
     */
    private fun startTake() {
        val countDown = model.getCurrentCameraInfo()?.countDown ?: 0
        if (countDown > 0) {
            childFragmentManager.beginTransaction().replace(R.id.effect_record_count_down,
                CountdownFragment.newInstance(countDown).setListener(object : CountdownFragment.CountdownListener {
                    override fun onCountdownFinish() {
                        recordTake()
                    }

                    override fun onCountdownInterrupt() {}
                })).commitAllowingStateLoss()
        } else {
            recordTake()
        }
    }

    /**
     * Records into a new path of the model; the progress ticks every 100 ms, and the model turns
     * the state to FINISH once the take reaches its length.
     */
    private fun recordTake() {
        val record = videoRecord ?: return
        record.setRecordOutputFile(model.createVideoPath())
        model.createFirstFramePath()
        record.startRecord()
        recordButton?.recording = true
        progressDisposable = Flowable.interval(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->
                val seconds = (tick + 1) * 0.1f
                recordButton?.progress = seconds * 1000 / (recordButton?.max ?: 1000f)
                model.updateProgress(seconds)
            }, { e -> e.printStackTrace() })
    }

    private fun finishTake() {
        progressDisposable?.dispose()
        progressDisposable = null
        videoRecord?.pauseRecord()
        recordButton?.recordFinish = true
        effectListener?.onEffectChanged(model.index, model.getCurrentCameraInfo()?.effectPath)
    }

    /**
     * Back during a take drops that take and stays; otherwise the activity closes.
     */
    fun onBackPressed(): Boolean {
        if (progressDisposable != null) {
            progressDisposable?.dispose()
            progressDisposable = null
            videoRecord?.pauseRecord()
            model.resetAll()
            recordButton?.recording = false
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        videoRecord?.onResume()
    }

    override fun onPause() {
        super.onPause()
        videoRecord?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDisposable?.dispose()
        progressDisposable = null
        videoRecord?.release()
        videoRecord = null
    }
}
