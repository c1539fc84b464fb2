/*
 * Tool panel for segment editing, with undo and redo buttons, a paint and eraser toggle, a seek
 * bar with a number readout and a header button, each forwarding to a SegmentOperateListener. That
 * listener must be set through setSegmentOperateListener before any click, because it is a
 * lateinit field. Undo and redo availability arrives through onUndoRedoStateChanged and is shown
 * as the buttons' selected state. Seek bar progress and all selected states are written to the
 * instance bundle and restored in onViewCreated before the listeners attach, while a fresh view
 * starts with the paint brush selected.
 */
package com.dralavo.davinci.editor.segment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R

/**
 * 分割素材编辑工具Fragment
 */
class SegmentToolFragment : Fragment(), UndoRedoListener {

    /**
     * Touching this before setSegmentOperateListener throws UninitializedPropertyAccessException.
     */
    private lateinit var iSegmentOperateListener: SegmentOperateListener

    // 1 when the eraser is active, 0 when the paint brush is active
    fun getEraserFlag(): Int {
        // Only the paint view is read, so any state where paint is unselected counts as eraser.
        // For example, a fresh view gives 0 and a later eraser click gives 1. It also needs a live
        // view, since requireView throws when there is none.
        return if (requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected) {
            0
        } else {
            1
        }
    }

    fun setSegmentOperateListener(listener: SegmentOperateListener) {
        iSegmentOperateListener = listener
    }

    override fun onUndoRedoStateChanged(undoEnabled: Boolean, redoEnabled: Boolean) {
        val undoView = requireView().findViewById<LinearLayout>(R.id.undoBtn)
        // The selected state is written only when it differs, so repeated reports with the same
        // flags leave the views untouched.
        if (undoView.isSelected != undoEnabled) {
            undoView.isSelected = undoEnabled
        }
        val redoView = requireView().findViewById<LinearLayout>(R.id.redoBtn)
        if (redoView.isSelected != redoEnabled) {
            redoView.isSelected = redoEnabled
        }
    }

    /**
     * Called once per created view. Each lambda calls requireView again at click time instead of
     * keeping the views it was built with.
     */
    fun initListeners() {
        requireView().findViewById<LinearLayout>(R.id.undoBtn).setOnClickListener {
            iSegmentOperateListener.onUndoClicked()
        }
        requireView().findViewById<LinearLayout>(R.id.redoBtn).setOnClickListener {
            iSegmentOperateListener.onRedoClicked()
        }
        requireView().findViewById<LinearLayout>(R.id.segmentPaint).setOnClickListener {
            // Paint and eraser stay mutually exclusive; getEraserFlag and onSaveInstanceState read
            // these flags.
            requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = true
            requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = false
            iSegmentOperateListener.onPaintSelected()
        }
        requireView().findViewById<LinearLayout>(R.id.segmentEraser).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = false
            requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = true
            iSegmentOperateListener.onEraserSelected()
        }

        requireView().findViewById<SeekBar>(R.id.segmentSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The readout follows every change, but the listener hears only the final value.
                // Dragging from 10 to 25 updates the text many times and then calls
                // onSeekStopped(25) once.
                requireView().findViewById<TextView>(R.id.progressTv).text = progress.toString()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Progress is reported only when the touch ends, not while dragging.
                iSegmentOperateListener.onSeekStopped(seekBar?.progress as Int)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
        })

        requireView().findViewById<LinearLayout>(R.id.segmentHeader).setOnClickListener {
            iSegmentOperateListener.onHeaderClicked()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_segment_tool, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no view there is nothing to read, so the bundle is left without these keys.
        if (view == null) return
        val seekBar = requireView().findViewById<SeekBar>(R.id.segmentSeekBar)
        outState.putInt(SEGMENT_SEEKBAR_NUM, seekBar.progress)
        outState.putBoolean(SEGMENT_PAINT_SELECTED, requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected)

        outState.putBoolean(SEGMENT_CAN_UNDO, requireView().findViewById<LinearLayout>(R.id.undoBtn).isSelected)
        outState.putBoolean(SEGMENT_CAN_REDO, requireView().findViewById<LinearLayout>(R.id.redoBtn).isSelected)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh start selects only paint, and the eraser keeps its layout default.
        if (savedInstanceState == null) {
            requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = true
        } else {
            // Missing keys fall back to 0 and false. A bundle saved without a view therefore
            // restores progress 0 with the eraser selected and both undo and redo unselected.
            val progress = savedInstanceState.getInt(SEGMENT_SEEKBAR_NUM)
            requireView().findViewById<SeekBar>(R.id.segmentSeekBar).progress = progress
            // The text is set by hand because the change listener is not attached yet at this
            // point.
            requireView().findViewById<TextView>(R.id.progressTv).text = progress.toString()
            if (savedInstanceState.getBoolean(SEGMENT_PAINT_SELECTED)) {
                requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = false
                requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = true
            }

            // This restored availability stands until the next onUndoRedoStateChanged call.
            requireView().findViewById<LinearLayout>(R.id.undoBtn).isSelected = savedInstanceState.getBoolean(SEGMENT_CAN_UNDO)
            requireView().findViewById<LinearLayout>(R.id.redoBtn).isSelected = savedInstanceState.getBoolean(SEGMENT_CAN_REDO)
        }
        // Listeners attach after the restore, so restoring state fires no operate callbacks.
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Bundle keys used by onSaveInstanceState and onViewCreated.
     */
    companion object {
        const val SEGMENT_SEEKBAR_NUM = "save_key_seek_bar_num"
        const val SEGMENT_PAINT_SELECTED = "save_key_segment_paint_selected"
        const val SEGMENT_CAN_UNDO = "save_key_can_undo"
        const val SEGMENT_CAN_REDO = "save_key_can_redo"

        @JvmStatic
        fun newInstance(): SegmentToolFragment = SegmentToolFragment()
    }

    /**
     * Callbacks fired from this panel's clicks, with onSeekStopped receiving the seek bar progress
     * when a drag ends.
     */
    interface SegmentOperateListener {
        fun onUndoClicked()
        fun onRedoClicked()
        fun onPaintSelected()
        fun onEraserSelected()
        fun onSeekStopped(progress: Int)
        fun onHeaderClicked()
    }
}
