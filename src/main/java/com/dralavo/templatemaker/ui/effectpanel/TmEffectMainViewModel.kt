/*
 * Holds the state of the effect-selection panel. It loads effect categories into effectCates, and
 * it downloads effects (plus a font for effects that carry a text input) through
 * ComponentDownloadService. A ready item is published through selectEffectResult. The view model
 * registers itself as a download callback when it is built, and in onCleared it unregisters and
 * cancels tasks. selectEffectResult is lateinit and must be assigned before selectEffect or a
 * successful download reaches it. onSuccess matches each finished task only against selectedItem,
 * so only the latest selection is published.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bi.baseui.utils.ToastUtil
import com.dralavo.arch.repository.DataFrom
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bean.GetEffectCateRsp
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.font.FontItem
import com.dralavo.templatemaker.font.FontManger
import download.task.DownloadCallback
import download.task.DownloadTask
import download.task.EffectDownloadTask2
import download.task.FontDownloadTask
import data.ApiResult
import tv.athena.core.axis.Axis

/**
 * 模板特效页面概览
 */
class TmEffectMainViewModel(application: Application?) : BaseAndroidViewModel(application), DownloadCallback<DownloadTask<*>> {

    companion object {

        /**
         * Real data is posted as is. An error, or a network answer whose data is null, posts an
         * empty GetEffectCateRsp so observers still get a value. A non-network answer with null
         * data and no error posts nothing.
         */
        fun onEffectCateResult(viewModel: TmEffectMainViewModel, result: Result2<*>?) {
            // A null result leaves effectCates untouched.
            result ?: return

            @Suppress("UNCHECKED_CAST")
            val responseResult: ApiResult<GetEffectCateRsp>? = result.value as ApiResult<GetEffectCateRsp>?

            if (responseResult?.data != null) {
                viewModel.effectCates.value = responseResult.data
            } else if (result.error != null || responseResult?.from == DataFrom.NET) {
                // 拉取分类出错或者返回null value 全拦默认
                viewModel.effectCates.value = GetEffectCateRsp()
            }

        }

        /**
         * 获取字体文件路径
         * 赋值给effectItem的fontUrl
         */
        fun applyFontUrl(effectItem: EffectItem, result: Result2<*>?) {
            // handled stays null when the list is null or empty, when the service lookup yields
            // null, or when startTask returns null. Each of these falls through to the failure
            // branch below.
            var handled: Any? = null // 是否已经处理过验证了

            @Suppress("UNCHECKED_CAST")
            val value = result?.value as ArrayList<FontItem>?

            value?.firstOrNull()?.apply {
                val fontPath = fontPath
                if (fontPath != null) {
                    effectItem.fontUrl = fontPath
                    handled = Axis.getService(ComponentDownloadService::class.java)?.startTask(FontDownloadTask(effectItem))
                } else {
                    ToastUtil.showToast("get Font Url failed")
                    // fontStatus 2 marks a font failure; onSuccess sets 1 once the font download
                    // finishes.
                    effectItem.fontStatus = 2
                    // Any non-null value marks this case as handled, so the failure toast below is
                    // not shown a second time.
                    handled = Unit
                }
            }

            if (handled == null) {
                ToastUtil.showToast("get Font Url failed")
                effectItem.fontStatus = 2
            }

        }

    }


    val templateService = Axis.getService(TemplateService::class.java)

    /**
     * 分类标签列表
     */
    val effectCates = MutableLiveData<GetEffectCateRsp>()

    /**
     * Must be assigned by the owner before selectEffect meets a status-1 item or onSuccess matches
     * a task; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var selectEffectResult: MutableLiveData<EffectItem>

    /**
     * The item onSuccess compares finished tasks against; it is replaced each time selectEffect
     * sees status -1, 2 or 1.
     */
    var selectedItem: EffectItem? = null

    init {
        // 注册effect下载事件
        Axis.getService(ComponentDownloadService::class.java)?.register(this)
    }

    override fun onCleared() {
        super.onCleared()

        // Unregisters the callback added in init, then cancels the service's tasks.
        Axis.getService(ComponentDownloadService::class.java)?.unRegister(this)
        Axis.getService(ComponentDownloadService::class.java)?.cancelAllTask()

    }

    /**
     * 选择特效
     */
    fun selectEffect(effectItem: EffectItem) {
        // Status -1 or 2 starts a download and moves the item to 0 (in progress), and 1
        // (downloaded) is published at once. Status 0 and any other value are ignored, so
        // selecting an item mid-download does nothing.
        when(effectItem.status) {
            -1, 2 -> {
                // 下载特效
                effectItem.status = 0
                selectedItem = effectItem
                // selectedItem is set before the task starts so that onSuccess can recognise this
                // download.
                Axis.getService(ComponentDownloadService::class.java)?.startTask(EffectDownloadTask2(effectItem))
            }
            1 -> {
                // 下载完毕的
                selectedItem = effectItem
                selectEffectResult.value = effectItem
            }

        }


    }

    /**
     * 字体下载
     */
    fun fetchEffectFont(effectItem: EffectItem): Boolean {
        // 带字卡的特效item
        effectItem.inputList?.firstOrNull()?.apply {
            // 获取后台配置的字体的文件地址
            newCall(FontManger.getFontUrlByName(listOf(fontName))) {
                applyFontUrl(effectItem, it)
            }
            // True only means the font lookup was queued. applyFontUrl then starts the font
            // download, and its completion in onSuccess continues into selectEffect.
            return true
        }

        // No input entry means no font is fetched.
        return false
    }

    fun loadEffectCategories() {
        templateService?.getEffectCate(true).apply {

            newCall(this) {
                onEffectCateResult(this@TmEffectMainViewModel, it)
            }
        }
    }

    /**
     * 监听特效下载
     */
    override fun onSuccess(tag: Any?, task: DownloadTask<*>?) {

        // Downloads of items selected earlier finish without any effect here.
        selectedItem?.apply {
            // 判定是否当前选择要下载的任务
            task ?: return
            if (task is EffectDownloadTask2) {
                // A match needs the same id, the same video URL and a task extData equal to this
                // item.
                if (id == task.downloadId.toInt() && videoSource == task.downloadUrl && task.extData == this) {
                    // 已下载任务是之前选择要下载的item
                    status = 1
                    effectZipPath = task.path
                    selectEffectResult.value = this
                }
            }else if (task is FontDownloadTask) {
                // An identity check, unlike the equality check used for effect tasks.
                if (task.extData === this) {
                    // 字体下载完毕 就继续下载特效
                    fontStatus = 1
                    // selectEffect continues only if the status is still -1 or 2 (start the effect
                    // download) or 1 (publish).
                    selectEffect(this)
                }

            }
        }
    }

    /**
     * Failures are not handled here; an item moved to status 0 keeps that status.
     */
    override fun onFailure(tag: Any?, task: DownloadTask<*>?, error: Throwable?) {
    }

    override fun onLoading(tag: Any?, task: DownloadTask<*>?, progress: Float) {

    }

    override fun onStart(tag: Any?, task: DownloadTask<*>?) {

    }

}
