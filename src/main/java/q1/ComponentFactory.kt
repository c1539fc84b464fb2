/*
 * Turns a list of input beans into fully wired input components for the template panel.
 * createComponents walks the beans in order and asks createComponent for a view and handler chain
 * matching each bean's type. It binds the preset to the first bean's component, then gives each
 * component its resource path, listener, fragment, media picker and bean. Beans of an unknown type
 * are logged and left out, so the returned list can be shorter than the bean list. The
 * constructor's context goes to the components and handlers it builds; its fragment goes to
 * attachFragment.
 */
package q1

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.log.Logger
import com.ai.material.videoeditor3.ui.component.BaseInputComponent
import com.ai.material.videoeditor3.ui.component.ComponentListener
import com.ai.material.videoeditor3.ui.component.InputEffectComponent
import com.ai.material.videoeditor3.ui.component.InputEffectHandler
import com.ai.material.videoeditor3.ui.component.InputImageCellComponent
import com.ai.material.videoeditor3.ui.component.InputImageComponent
import com.ai.material.videoeditor3.ui.component.InputImageHandler
import com.ai.material.videoeditor3.ui.component.InputLyricStringCellComponent
import com.ai.material.videoeditor3.ui.component.InputLyricStringComponent
import com.ai.material.videoeditor3.ui.component.InputLyricStringHandler
import com.ai.material.videoeditor3.ui.component.InputMultiImageCellComponent
import com.ai.material.videoeditor3.ui.component.InputMultiImageComponent
import com.ai.material.videoeditor3.ui.component.InputMultiImageHandler
import com.ai.material.videoeditor3.ui.component.InputMultiVideoCellComponent
import com.ai.material.videoeditor3.ui.component.InputMultiVideoComponent
import com.ai.material.videoeditor3.ui.component.InputMultiVideoHandler
import com.ai.material.videoeditor3.ui.component.InputMusicCellComponent
import com.ai.material.videoeditor3.ui.component.InputMusicComponent
import com.ai.material.videoeditor3.ui.component.InputMusicHandler
import com.ai.material.videoeditor3.ui.component.InputServerAPIHandler
import com.ai.material.videoeditor3.ui.component.InputServerImageHandler
import com.ai.material.videoeditor3.ui.component.InputStringCellComponent
import com.ai.material.videoeditor3.ui.component.InputStringComponent
import com.ai.material.videoeditor3.ui.component.InputStringHandler
import com.ai.material.videoeditor3.ui.component.InputVideoExCellComponent
import com.ai.material.videoeditor3.ui.component.InputVideoExComponent
import com.ai.material.videoeditor3.ui.component.InputVideoHandler
import com.yy.bi.videoeditor.bean.PresetInputData
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.VideoInputBean

/**
 * Builds the template input panel: one component per input bean, chosen by the bean's type, with
 * the chain of stages that turns the user's input into template resources. Layout mode 0 gives
 * the list components, any other mode their compact cell variants. A preset (shared or sent-in
 * media or text) fills the first input.
 */
class ComponentFactory(private val fragment: Fragment, private val context: Context) {

    /**
     * Returns the built components in bean order. layoutMode is only read by createComponent, and
     * videoInputBean only reaches effect inputs.
     */
    fun createComponents(
        beans: List<InputBean>,
        container: ViewGroup,
        resourcePath: String,
        listener: ComponentListener,
        presetInputData: PresetInputData?,
        videoInputBean: VideoInputBean,
        layoutMode: Int
    ): List<BaseInputComponent<*>> {
        val result = ArrayList<BaseInputComponent<*>>()
        // index counts beans, not built components. With beans [unknown, string] and a preset,
        // index 0 falls on the unknown bean, so the preset is bound to no component.
        beans.forEachIndexed { index, bean ->
            val component = createComponent(bean.type, container, resourcePath, videoInputBean, layoutMode)
            if (component == null) {
                // The raw type is logged, and it may be null. Only this bean is skipped; the loop
                // goes on with the next one.
                Logger.error(TAG, "createComponents: unsupported input type %s", bean.type)
                return@forEachIndexed
            }
            // The preset is bound before the component joins the fragment's lifecycle: joining a
            // resumed fragment calls the component's onResume at once, which applies the preset.
            if (index == 0 && presetInputData != null) {
                bindPresetData(component, presetInputData)
            }
            component.bindResourcePath(resourcePath)
            component.setOnHandleListener(listener)
            component.attachFragment(fragment)
            // The media picker is read from the VeServices singleton on each pass of the loop, not
            // held by the factory.
            component.setMediaPicker(VeServices.getInstance().getMediaPicker())
            // The bean is bound last, once the component already has its resource path, listener,
            // fragment and media picker.
            component.bindInputBean(bean)
            result.add(component)
        }
        return result
    }

    /**
     * Picks the component class for one bean type and builds its handler chain. A null or
     * unmatched type gives null.
     */
    private fun createComponent(
        type: String?,
        container: ViewGroup,
        resourcePath: String,
        videoInputBean: VideoInputBean,
        layoutMode: Int
    ): BaseInputComponent<*>? {
        // Any nonzero mode, for example 1 or 2, picks the compact cell variant; only 0 gives the
        // list component.
        val cell = layoutMode != 0
        // Matching is on the lowercased type. A null type skips lowercase and falls through to the
        // else branch.
        return when (type?.lowercase()) {
            InputBean.TYPE_STRING -> {
                val component = if (cell) InputStringCellComponent(context, container) else InputStringComponent(context, container)
                val handler = InputStringHandler(context, resourcePath)
                // The server API stage is chained after the string handler. The component is given
                // the head of this two-stage chain.
                handler.then(InputServerAPIHandler<InputStringComponent>(context, resourcePath))
                component.setInputHandler(handler)
                component
            }
            InputBean.TYPE_LYRIC_STRING -> {
                val component = if (cell) InputLyricStringCellComponent(context, container) else InputLyricStringComponent(context, container)
                val handler = InputLyricStringHandler(context, resourcePath)
                handler.then(InputServerAPIHandler<InputLyricStringComponent>(context, resourcePath))
                component.setInputHandler(handler)
                component
            }
            // Four image type constants map to the same component and handler chain.
            InputBean.TYPE_IMAGE, InputBean.TYPE_SEGMENT_IMAGE, InputBean.TYPE_HEAD_SEGMENT_IMAGE,
            InputBean.TYPE_CAT_DOG_SEGMENT_IMAGE -> {
                val component = if (cell) InputImageCellComponent(context, container) else InputImageComponent(context, container)
                val handler = InputImageHandler(context, resourcePath)
                // The image chain has three stages: the image handler, the server image handler,
                // then the server API handler. The safe call attaches the third stage only when
                // the first then call returns non-null. The component always gets the head
                // handler.
                handler.then(InputServerImageHandler(context, resourcePath))
                    ?.then(InputServerAPIHandler<InputImageComponent>(context, resourcePath))
                component.setInputHandler(handler)
                component
            }
            InputBean.TYPE_MULTI_IMAGE -> {
                val component = if (cell) InputMultiImageCellComponent(context, container) else InputMultiImageComponent(context, container)
                val handler = InputMultiImageHandler(context, resourcePath)
                handler.then(InputServerAPIHandler<InputMultiImageComponent>(context, resourcePath))
                component.setInputHandler(handler)
                component
            }
            InputBean.TYPE_EFFECT -> {
                // Effect inputs ignore layoutMode and always use InputEffectComponent. Their
                // handler gets videoInputBean and no server API stage.
                val component = InputEffectComponent(context, container)
                val handler = InputEffectHandler(context, resourcePath)
                handler.videoInputBean = videoInputBean
                component.setInputHandler(handler)
                component
            }
            InputBean.TYPE_VIDEO -> {
                val component = if (cell) InputVideoExCellComponent(context, container) else InputVideoExComponent(context, container)
                val handler = InputVideoHandler(context, resourcePath)
                handler.then(InputServerAPIHandler<InputVideoExComponent>(context, resourcePath))
                component.setInputHandler(handler)
                component
            }
            InputBean.TYPE_MULTI_VIDEO -> {
                // Multi-video inputs follow the same pattern as the string input: a cell or list
                // component, and a two-stage chain ending in the server API handler.
                val component = if (cell) InputMultiVideoCellComponent(context, container) else InputMultiVideoComponent(context, container)
                val handler = InputMultiVideoHandler(context, resourcePath)
                handler.then(InputServerAPIHandler<InputMultiVideoComponent>(context, resourcePath))
                component.setInputHandler(handler)
                component
            }
            InputBean.TYPE_MUSIC -> {
                val component = if (cell) InputMusicCellComponent(context, container) else InputMusicComponent(context, container)
                val handler = InputMusicHandler(context, resourcePath)
                handler.then(InputServerAPIHandler<InputMusicComponent>(context, resourcePath))
                component.setInputHandler(handler)
                component
            }
            else -> null
        }
    }

    /** A preset reaches text, picture and video inputs; other inputs ignore it. */
    private fun bindPresetData(component: BaseInputComponent<*>, presetInputData: PresetInputData) {
        // The same presetInputData.data value is used in all three cases. The text input takes it
        // as a pending value, the picture input as its default resource path, and the video input
        // as a pending path.
        when (component) {
            is InputStringComponent -> component.setPendingValue(presetInputData.data)
            is InputImageComponent -> component.setDefaultResourcePath(presetInputData.data)
            is InputVideoExComponent -> component.setPendingPath(presetInputData.data)
        }
    }

    companion object {
        /**
         * Log tag for the unsupported-type error in createComponents.
         */
        private const val TAG = "ComponentFactory"
    }
}
