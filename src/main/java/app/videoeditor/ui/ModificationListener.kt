/*
 * Listener interface with three callbacks around a user edit; only onChanged receives data, a
 * ModificationCollector.
 */
package app.videoeditor.ui

import com.ai.material.videoeditor3.ui.collector.ModificationCollector

interface ModificationListener {

    /**
     * 用户修改时状态变更前调用
     */
    fun preChanged()

    /**
     * 用户修改后状态变更后调用
     */
    fun onChanged(collector: ModificationCollector)

    /**
     * 用户取消修改时调用
     */
    fun onCancel()
}
