/*
 * Serves as the base for an input component that builds its own view, binds an InputBean and
 * passes processing to a ComponentStage. Construction takes two ids from a counter shared by all
 * instances, then inflates rootView through VeServices and calls initViews. Callers then wire in a
 * fragment, a media picker, a stage and a listener. dispatchInputChangeEvent and reHandle need the
 * stage and the listener, and they run the stage on the IO dispatcher in the fragment's lifecycle
 * scope with a fresh ModificationCollector. SaveMeAPI saves and restores the component's state
 * through a Bundle.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.bi.videoeditor.pojo.InputBean
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import saveme.SaveMeAPI

abstract class BaseInputComponent<T : Serializable>(
    context: Context, container: ViewGroup
) : LifecycleObserver {
    /** 关联组件ID */
    val instanceId: Int

    var materialId: String? = null
        private set
    var materialName: String? = null
        private set

    fun setMaterialIdAndName(id: String?, name: String?) {
        materialId = id
        materialName = name
    }

    /** 第二个组件ID */
    val secondaryId: Int

    /** 资源包路径 */
    var inputResourcePath: String? = null
        private set

    fun bindResourcePath(inputResourcePath: String) {
        this.inputResourcePath = inputResourcePath
    }

    /** Context */
    val _appContext: Context = context.applicationContext

    /** 上层容器Fragment */
    private lateinit var _fragment: Fragment

    /**
     * This throws if read before attachFragment, since _fragment is lateinit.
     * fragmentLifecycleScope has the same precondition.
     */
    val fragment: Fragment get() = _fragment

    /** 组件生命周期 */
    val fragmentLifecycleScope get() = _fragment.lifecycleScope

    /** 图片选择播放器 */
    private lateinit var _mediaPicker: IMediaPicker

    /**
     * This throws until setMediaPicker has been called.
     */
    val mediaPicker: IMediaPicker get() = _mediaPicker

    fun setMediaPicker(mediaPicker: IMediaPicker) {
        _mediaPicker = mediaPicker
    }

    /** 关联的资源详情 */
    private lateinit var _inputBean: InputBean

    /**
     * This throws until bindInputBean has set it.
     */
    val inputBean: InputBean get() = _inputBean

    /** 关联的ComponentStage */
    private var inputHandler: ComponentStage<out BaseInputComponent<*>>? = null

    fun setInputHandler(inputHandler: ComponentStage<out BaseInputComponent<*>>) {
        this.inputHandler = inputHandler
    }

    /** 素材任务回调 */
    private var handleListener: ComponentListener? = null

    fun setOnHandleListener(onHandleListener: ComponentListener) {
        handleListener = onHandleListener
    }

    /** 组件布局View */
    val rootView: View

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View

    abstract fun initViews()

    /**
     * These callbacks come from the attached fragment's lifecycle, because attachFragment
     * registers this object as its observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    /**
     * 组件绑定资源详情
     */
    fun bindInputBean(bean: InputBean) {
        _inputBean = bean
        // The field is assigned before onBindInput, so subclass code can already read inputBean
        // there.
        onBindInput(bean)
    }

    abstract fun isValidInput(data: Boolean): Boolean

    abstract fun onBindInput(inputBean: InputBean)

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    fun getFaceDetectionFlags(): List<Boolean> {
        val flagList = mutableListOf<Boolean>()
        // This gives one flag per multiPath entry when that list is non-empty, otherwise a single
        // flag from the bean itself. For example, three entries give three flags.
        if (inputBean.multiPath != null && inputBean.multiPath.isNotEmpty()) {
            for (multi in inputBean.multiPath) {
                flagList.add(multi.isNeedFaceDetection)
            }
        } else {
            flagList.add(inputBean.isNeedFaceDetection)
        }
        return flagList
    }

    /**
     * 输入资源准备完成
     */
    abstract fun onInputReady()

    /**
     * 在后台线程中交给关联的ComponentStage处理
     */
    fun dispatchInputChangeEvent() {
        val handler = this.inputHandler
        val handleListener = this.handleListener
        // Nothing happens unless both setInputHandler and setOnHandleListener have run.
        if (handler == null || handleListener == null) {
            return
        }
        // The listener's onComplete fires before the stage starts. Clearing deferred is the only
        // difference from reHandle, which sets it to true.
        handleListener.onComplete()
        handler.deferred = false
        // The cast drops the out-projection so run can take this component. The work stays off the
        // main thread and is bound to the fragment's scope, so a fragment must be attached first.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            (handler as ComponentStage<BaseInputComponent<*>>).run(this@BaseInputComponent, handleListener, ModificationCollector())
        }
    }

    fun getResAbsolutePath(relativePath: String): String? {
        return VideoEditOptions.getResAbsolutePath(inputResourcePath, relativePath)
    }

    fun getString2(@StringRes res: Int, vararg formatArgs: Any?): String {
        return _appContext.getString(res, *formatArgs)
    }

    /** 恢复保存的数据 */
    fun restoreState(bundle: Bundle) {
        SaveMeAPI.restore(this, bundle)
    }

    /** 保存数据 */
    fun saveState(bundle: Bundle) {
        SaveMeAPI.save(this, bundle)
    }

    @CallSuper
    fun attachFragment(fragment: Fragment) {
        // When the fragment is replaced, this observer is first removed from the old lifecycle, so
        // callbacks come from only one fragment.
        if (::_fragment.isInitialized) {
            _fragment.lifecycle.removeObserver(this)
        }
        _fragment = fragment
        fragment.lifecycle.addObserver(this)
    }

    fun reHandle() {
        val handler = this.inputHandler
        val handleListener = this.handleListener
        if (handler == null || handleListener == null) {
            return
        }
        handleListener.onComplete()
        handler.deferred = true
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            (handler as ComponentStage<BaseInputComponent<*>>).run(this@BaseInputComponent, handleListener, ModificationCollector())
        }
    }

    companion object {
        /**
         * Each construction consumes two consecutive values from this counter.
         */
        var nextId: Short = 501
    }

    init {
        // The counter wraps back to 501 near the top of the Short range. For example, at 31767,
        // 31767 + 1000 = 32767 ≥ Short.MAX_VALUE, so the ids become 501 and 502.
        if (nextId + 1000 >= Short.MAX_VALUE) nextId = 501
        instanceId = nextId++.toInt()
        secondaryId = nextId++.toInt()
        val inflater = VeServices.getInstance().getInflater(context)
        // createView and initViews are called from the base constructor, so subclass property
        // initializers have not yet run when they execute.
        rootView = createView(inflater, container)
        initViews()
    }
}
