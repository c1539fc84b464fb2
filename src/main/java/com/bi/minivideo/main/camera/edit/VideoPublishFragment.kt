/*
 * Hosts a publish dialog as a child fragment and relays its cancel and publish callbacks to a
 * caller-set listener. The dialog exists only after onActivityCreated, so hide and showCoverImage
 * reach no dialog before then. The listener is read when each callback fires, so it may be set
 * before or after the dialog.
 */
package com.bi.minivideo.main.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.statistic.HiidoParamsHolder
import com.yy.mobile.util.log.MLog

class VideoPublishFragment : Fragment() {
    private var rootView: View? = null
    /**
     * Cleared by hide and returned by isPublishShowing.
     */
    private var publishVisible = false
    private var publishClickListener: OnPublishClickListener? = null
    private var publishDialog: PublishDialogFragment? = null

    fun hide(animated: Boolean) {
        MLog.info("VideoPublishFragment", "Hide")
        publishVisible = false
        // Safe call: before onActivityCreated there is no dialog, so only the flag changes.
        publishDialog?.dismiss()
    }

    fun isPublishShowing() = publishVisible

    fun setOnPublishClickListener(listener: OnPublishClickListener) {
        publishClickListener = listener
    }

    fun showCoverImage(imagePath: String) {
        publishDialog?.loadCover(imagePath)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_video_publish, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Draft id and source are read from HiidoParamsHolder each time this runs.
        publishDialog = PublishDialogFragment.getOrCreate(childFragmentManager, HiidoParamsHolder.draftId, HiidoParamsHolder.from)
        publishDialog!!.setListener(object : PublishDialogListener {
            override fun onCancel() {
                // Uses whichever listener is set at this moment; with none set, the event is
                // dropped.
                publishClickListener?.onCancel()
            }

            override fun onPublish(isPrivate: Boolean, isSaved: Boolean, publishText: String) {
                publishClickListener?.onPublish(isPrivate, isSaved, publishText)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
