package com.ai.material.videoeditor3.ui.callback

import com.ai.material.videoeditor3.ui.collector.ModificationCollector

/**
 * Told by the input panel when the user changes a template input: preChanged before the inputs
 * are rewritten, onChanged with what was modified, onCancel when the change was abandoned.
 */
interface OnUIChangedListener {
    fun preChanged()

    fun onChanged(modificationCollector: ModificationCollector)

    fun onCancel()
}
