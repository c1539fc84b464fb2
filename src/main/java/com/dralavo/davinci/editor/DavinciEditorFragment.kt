/*
 * Runs a picture editor screen: a DavinciView canvas sits above one container that holds three
 * child panels (background, sticker, text), and only one panel is shown at a time. Panel callbacks
 * become layers that LayerFactory builds and the fragment adds to the canvas. Canvas callbacks
 * update the panels and are passed on to the attached context through EditorCallback. The chosen
 * background's path, mask and lock value, plus the selected ids, are kept in fields, written to
 * the saved state and applied again after the first layout. Export first looks for layers marked
 * with the AD_LOCK value; if it finds any, it shows a reward dialog, and otherwise it renders the
 * canvas on an IO thread.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.layers.BaseLayer2
import com.dralavo.davinci.editor.layers.LayerFactory
import com.dralavo.davinci.editor.layers.SegmentImageLayer
import com.dralavo.davinci.editor.layers.TextLayer
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.LockType
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.util.Analytics
import com.dralavo.davinci.util.DavinciCache
import com.dralavo.davinci.util.DeBitmapLoader
import com.dralavo.davinci.widget.DavinciView
import com.dralavo.davinci.widget.dialog.RewardAdTipDialog
import java.io.File
import kotlinx.android.synthetic.main.de_fragment_davinci_editor.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment implements the three panels' callback interfaces and DavinciView's callback, so
 * child panels and the canvas report straight to it.
 */
class DavinciEditorFragment : DeBaseFragment(),
    StickerMainFragment.StickerCallbacks,
    BgMainFragment.BgMainListener,
    TextMainFragment.TextMainCallbacks, DavinciView.DavinciCallback {

    /**
     * 编辑事件回调
     */
    interface EditorCallback {
        /**
         * Receives the path from DavinciCache.getResultFilePath, and only after davinciView.export
         * completes without throwing.
         */
        fun onExportFinished(path: String)
        fun onAddSegmentClick()
        /**
         * Gets the segment image path of a newly selected SegmentImageLayer, or null for any other
         * selection, including none.
         */
        fun onLayerTagSelected(tag: String?)
        /**
         * Fires only when the last segment layer with this path is gone from the canvas.
         */
        fun onSegmentLayerDeleted(path: String)
        fun onTextEditStart()
    }

    companion object {

        @JvmStatic
        fun newInstance(): DavinciEditorFragment {
            return DavinciEditorFragment()
        }

    }

    /**
     * Application context taken in onAttach; used to build every layer and for the export error
     * toast shown when the coroutine finishes.
     */
    private lateinit var appContext: Context

    private var callback: EditorCallback? = null

    // ----------------------
    // fragments
    // ----------------------
    private val bgMainFragment by lazy {
        // Looks up the panel by the same tag that switchPanel adds it under, so a panel the child
        // manager restored after recreation is reused rather than duplicated.
        childFragmentManager.findFragmentByTag("BgMainFragment") as? BgMainFragment
            ?: BgMainFragment.newInstance()
    }

    private val stickerMainFragment by lazy {
        childFragmentManager.findFragmentByTag("StickerMainFragment") as? StickerMainFragment
            ?: StickerMainFragment.newInstance()
    }

    private val textMainFragment by lazy {
        childFragmentManager.findFragmentByTag("TextMainFragment") as? TextMainFragment
            ?: TextMainFragment.newInstance()
    }

    /**
     * The ids are used only for analytics when Done is tapped, and they survive recreation through
     * the saved state.
     */
    private var currBgId: String? = null
    private var currStickerId: String? = null

    // 无消耗解锁，广告解锁背景
    private var currBgPath: String? = null
    /**
     * Together with currBgPath, this lets setupDavinciView rebuild the background and mask layers
     * after recreation.
     */
    private var currMaskBgPath: String? = null
    /**
     * Compared against LockType.AD_LOCK.biRequired once it has been stored on the background
     * layers; starts as the NONE value.
     */
    private var currBgBiRequired: Int = LockType.NONE.biRequired

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext

        // Fails fast, because every canvas and export event is sent through this interface.
        if (context !is EditorCallback) {
            throw RuntimeException("$context must implement ${EditorCallback::javaClass}")
        }

        callback = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 恢复保存的编辑状态
        savedInstanceState?.let {
            // These keys must match the ones written in onSaveInstanceState.
            currBgId = it.getString("key_curr_bg_id")
            currStickerId = it.getString("key_curr_sticker_id")

            currBgPath = it.getString("key_curr_bg_path")
            currBgBiRequired = it.getInt("key_curr_bg_bi_required")
            currMaskBgPath = it.getString("key_curr_mask_bg_path")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_davinci_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        System.gc()

        // 恢复部分状态数据
        savedInstanceState?.let {
            // Restores the canvas's serialized layers before the listeners are set and before the
            // pre-draw work in setupDavinciView runs.
            davinciView.onRestoreInstanceStateSerializable(it)
        }

        initListeners()
        setupDavinciView()

        switchPanel("BgMainFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        DeBitmapLoader.moveLoadingToCancelled()
    }

    override fun onDetach() {
        super.onDetach()

        callback = null
    }

    private fun setupDavinciView() {
        // Waits for the first pre-draw so that width and height are measured; the transparent
        // layer and the background layers are both sized from them.
        OneShotPreDrawListener.add(davinciView) {
            val width = davinciView.width
            val height = davinciView.height

            // 透明背景图层
            val layer = LayerFactory.createTransparentBgLayer(
                context = appContext,
                bgWidth = width,
                bgHeight = height,
                viewWidth = davinciView.width,
                viewHeight = davinciView.height
            )
            davinciView.addLayer(layer)

            // 恢复背景图
            currBgPath?.let { bgPath ->
                applyBackgroundLayers(bgPath, currMaskBgPath, currBgBiRequired)
            }
        }

        // The panel stays hidden until addSegment reveals it for the first segment.
        editPanelLayout.visibility = View.INVISIBLE
    }

    private fun initListeners() {
        // 返回按钮被点击
        backBtn.setOnClickListener {
            activity?.onBackPressed()
        }

        // 撤销按钮被点击
        undoBtn.setOnClickListener {
            davinciView.undoLayer()

            Analytics.onEvent("DavinciEditUndoClick")
        }

        // 重做按钮被点击
        redoBtn.setOnClickListener {
            davinciView.redoLayer()

            Analytics.onEvent("DavinciEditRedoClick")
        }

        // 添加抠图按钮
        addSegmentItemBtn.setOnClickListener {
            callback?.onAddSegmentClick()

            Analytics.onEvent("DavinciSegmentAddBtnClick")
        }

        // 完成按钮被点击
        doneBtn.setOnClickListener {
            // 保存并导出图片
            checkLockAndExport()

            // 记录使用的背景与贴纸
            currBgId?.let { Analytics.trackEvent("DavinciBgSelectClick", it) }
            currStickerId?.let {
                Analytics.trackEvent(
                    "DavinciStickerSelectClick",
                    it
                )
            }
            Analytics.trackEvent(
                "DavinciTextLayerCount",
                davinciView.textLayerCount().toString()
            )
            Analytics.trackEventWithTag(
                "DavinciEditCompleteClick",
                currBgId ?: "",
                currStickerId ?: ""
            )
        }

        replaceSegmentBtn.setOnClickListener {
            callback?.onAddSegmentClick()

            Analytics.onEvent("DavinciSegmentAddBtnClick")
        }

        davinciView.setDavinciCallback(this)
    }

    /**
     * Adds any of the three panels not yet in the child manager, then hides the other two and
     * shows the one for the tag; an unknown tag adds panels without changing which one is visible.
     */
    private fun switchPanel(tag: String) {
        // A transaction on a fragment that is not added would fail, so the call is skipped.
        if (!isAdded) {
            return
        }

        childFragmentManager.beginTransaction().apply {
            if (!childFragmentManager.fragments.contains(bgMainFragment)) {
                add(R.id.editPanelLayout, bgMainFragment, "BgMainFragment")
            }
            if (!childFragmentManager.fragments.contains(stickerMainFragment)) {
                add(R.id.editPanelLayout, stickerMainFragment, "StickerMainFragment")
            }
            if (!childFragmentManager.fragments.contains(textMainFragment)) {
                add(R.id.editPanelLayout, textMainFragment, "TextMainFragment")
            }

            when (tag) {
                "BgMainFragment" -> {
                    hide(stickerMainFragment)
                    hide(textMainFragment)
                    show(bgMainFragment)

                    bgMainFragment
                }

                "StickerMainFragment" -> {
                    hide(bgMainFragment)
                    hide(textMainFragment)
                    show(stickerMainFragment)

                    stickerMainFragment
                }

                "TextMainFragment" -> {
                    hide(bgMainFragment)
                    hide(stickerMainFragment)
                    show(textMainFragment)

                    textMainFragment
                }
            }
            // Permits the commit even after state has been saved, at the cost of possibly losing
            // this panel change.
            commitAllowingStateLoss()
        }
    }

    /*  public start */

    /**
     * 设置并添加抠图得到的图片
     */
    fun addSegment(path: String, tag: String) {
        // On the first segment, the replace button and portrait hint are hidden, and the edit
        // panel is shown with its background content enabled.
        if (replaceSegmentBtn.visibility == View.VISIBLE) {
            replaceSegmentBtn.visibility = View.GONE
        }
        if (segmentPortrait.visibility == View.VISIBLE) {
            segmentPortrait.visibility = View.GONE
        }
        if (editPanelLayout.visibility != View.VISIBLE) {
            editPanelLayout.visibility = View.VISIBLE
            bgMainFragment.enableContent()
        }

        // Puts the new layer at the view centre; for example, a 1080×1920 view gives offsetX 540
        // and offsetY 960. The tag lets addOrReplaceSegmentLayer swap an existing segment layer
        // rather than add another one.
        val action = {
            val segmentLayer =
                LayerFactory.createStickerLayer(appContext, path)

            val targetCenterX = davinciView.width / 2f
            segmentLayer.offsetX = targetCenterX
            val targetCenterY = davinciView.height / 2f
            segmentLayer.offsetY = targetCenterY

            davinciView.addOrReplaceSegmentLayer(segmentLayer, tag)
            davinciView.setSelectedLayer(segmentLayer)
        }

        // 可能在 view 还没初始化之前，没法提前获取坐标，需要延时，准备好后如果没有，直接添加到屏幕中心
        if (davinciView.width == 0) {
            // A width of zero means the view has not been measured yet, so placement waits for the
            // first pre-draw.
            OneShotPreDrawListener.add(davinciView) {
                action.invoke()
            }
        } else {
            action.invoke()
        }
    }

    /**
     * 检查是否有解锁项目并进行导出图片
     */
    fun checkLockAndExport() {
        //如果有广告解锁的素材，则需要显示广告对话框
        if (isBgAdLocked() || hasAdLockedLayer()) {
            // 有广告解锁的内容
            showRewardAdDialog()
            // Export is not started here; with the dialog, it only happens through the ad
            // callback.
            return
        }

        exportImage()
    }

    /**
     * 切换到背景界面
     */
    fun showBgPanel() {
        switchPanel("BgMainFragment")
    }

    /**
     * 切换到贴纸界面
     */
    fun showStickerPanel() {
        switchPanel("StickerMainFragment")
    }

    /**
     * 切换到文字界面
     */
    fun showTextPanel() {
        switchPanel("TextMainFragment")

        // The add-text entry is offered only when no text layer is selected; otherwise the panel
        // edits the selected one.
        if (davinciView.isTextLayerSelected()) {
            textMainFragment.hideAddTextLayout()
        } else {
            textMainFragment.showAddTextLayout()
        }
    }

    /* public end */

    /*  StickerMainFragment.StickerCallbacks start */

    override fun onStickerImageReady(sticker: StickerItem, pictureFile: File) {
        if (!isAdded) {
            return
        }

        // The sticker's biRequired is stored under the AD_LOCK key, which hasAdLockedLayer later
        // reads to decide whether export needs the reward dialog.
        val newLayerLocal = davinciView.getNewLayerLocation()
        val stickerLayer = LayerFactory.createPhotoLayer(appContext, pictureFile.absolutePath)
        stickerLayer.state.putInt(LockType.AD_LOCK.name, sticker.biRequired)
        davinciView.addLayer(stickerLayer, newLayerLocal.x, newLayerLocal.y)
        davinciView.setSelectedLayer(stickerLayer)

        currStickerId = sticker.id
    }

    override fun onImagePicked(path: String?) {
        if (path != null) {
            // A picked image is centred and gets no AD_LOCK entry from this code.
            davinciView.addLayerToCenter(LayerFactory.createPhotoLayer(appContext, path))
        }
    }

    /*  StickerMainFragment.StickerCallbacks end  */

    /*  BgMainFragment.BgMainListener start */

    override fun onLocalFileSelected(path: String) {
        // A local file comes with no mask and the NONE lock value; currBgId is left as it was.
        applyBackgroundLayers(path, null, LockType.NONE.biRequired)
    }

    override fun onBgApplied(bg: BgItem, file: File, maskFile: File?) {
        if (!isAdded) {
            return
        }

        currBgPath = file.absolutePath
        currBgBiRequired = bg.biRequired
        currMaskBgPath = maskFile?.absolutePath
        currBgId = bg.id

        applyBackgroundLayers(file.absolutePath, maskFile?.absolutePath, bg.biRequired)
    }

    override fun onClosed() {
        // Removes only the canvas layers; the stored background fields are not changed here.
        davinciView.onRemoveImageBgAndMaskLayer()
    }


    /*  BgMainFragment.BgMainListener end */

    /*  TextMainFragment.TextMainCallbacks start */

    override fun onTextColorChanged(textColor: Int) {
        // The text panel's edits apply to whichever text layer the canvas has as current.
        davinciView.updateCurrTextForegroundColor(textColor)
    }

    override fun onBgColorChanged(bgColor: Int) {
        davinciView.updateCurrTextBackgroundColor(bgColor)
    }

    override fun onTextChanged(text: String) {
        davinciView.updateCurrTextContent(text)
    }

    override fun onTextAdded(text: String, textColor: Int, bgColor: Int) {
        // The canvas supplies integer coordinates, which createTextLayer takes as floats.
        val newLayerLocal = davinciView.getNewLayerLocation()
        val textLayer =
            LayerFactory.createTextLayer(
                appContext,
                text,
                textColor,
                bgColor,
                newLayerLocal.x.toFloat(),
                newLayerLocal.y.toFloat()
            )
        davinciView.addLayer(textLayer)
        davinciView.setSelectedLayer(textLayer)

        textMainFragment.hideAddTextLayout()
    }

    /*  TextMainFragment.TextMainCallbacks end */

    /*  DavinciView.DavinciCallback start */

    override fun onLayerSelected(newLayer: BaseLayer2?, oldLayer2: BaseLayer2?) {

        // Selecting a text layer fills the panel with its text and colours; any other selection,
        // or none, brings back the add-text entry.
        if (newLayer is TextLayer) {
            textMainFragment.hideAddTextLayout()
            textMainFragment.updateTextColors(
                newLayer.getText(), newLayer.getTextColor(),
                newLayer.getBackgroundColor()
            )
        } else {
            textMainFragment.showAddTextLayout()
        }

        if (newLayer is SegmentImageLayer) {
            callback?.onLayerTagSelected(newLayer.getSegmentImagePath())
        } else {
            callback?.onLayerTagSelected(null)
        }
    }

    override fun onLayerDeleted(layer: BaseLayer2) {
        if (layer is SegmentImageLayer) {
            val tag = layer.getSegmentImagePath()
            // Several layers can share one segment path, so the host hears of a deletion only when
            // no layer with that tag remains.
            if (tag != null && !davinciView.isSegmentLayerExist(tag)) {
                callback?.onSegmentLayerDeleted(tag)
            }
        }
    }

    override fun onLayerUndoChanged(isCanUndo: Boolean) {
        // The selected state marks whether undo is available; the click handler calls undoLayer
        // regardless.
        undoBtn.isSelected = isCanUndo
    }

    override fun onRedoChanged(isCanRedo: Boolean) {
        redoBtn.isSelected = isCanRedo
    }

    override fun onEditText2(textLayer: TextLayer) {
        callback?.onTextEditStart()

        // showTextPanel may show the add-text layout, so it is hidden again right after, and the
        // input opens with the layer's current text.
        showTextPanel()

        textMainFragment.hideAddTextLayout()
        textMainFragment.updateTextColors(
            textLayer.getText(),
            textLayer.getTextColor(),
            textLayer.getBackgroundColor()
        )
        textMainFragment.openTextInput(textLayer.getText())
    }

    /*  DavinciView.DavinciCallback end */

    private fun isBgAdLocked(): Boolean {
        // The background counts as locked when its stored AD_LOCK value equals AD_LOCK.biRequired;
        // the !! depends on hasImgBgLayer meaning getImageBgLayer is non-null.
        if (davinciView.hasImgBgLayer()) {
            val state = davinciView.getImageBgLayer()!!.state
            if (state.getInt(LockType.AD_LOCK.name) == LockType.AD_LOCK.biRequired) {
                return true
            }
        }
        return false
    }

    private fun showRewardAdDialog() {
        // The delete choice removes the locked background through the background panel and the
        // locked normal layers in a coroutine, without exporting; the ad choice exports only from
        // the ad's callback, and nothing happens if getAd returns null.
        RewardAdTipDialog(
            context = requireContext(),
            delCallBack = {
                // 移除背景
                if (isBgAdLocked()) {
                    bgMainFragment.onClearBackground()
                }

                // 移除标记微广告解锁的图层
                if (hasAdLockedLayer()) {
                    lifecycleScope.launch {
                        davinciView.removeAllRewardNormalLayer()
                    }
                }
            },
            adCallBack = {
                DavinciComponents.getAd()
                    ?.show(requireActivity(), callback = {
                        exportImage()
                    })
            }
        ).show()
    }

    private fun hasAdLockedLayer(): Boolean {
        // Returns on the first normal layer whose AD_LOCK value matches, and returns false for an
        // empty list.
        val list = davinciView.getAllNormalLayer()
        list.forEach {
            if (it.state.getInt(LockType.AD_LOCK.name) == LockType.AD_LOCK.biRequired) {
                return true
            }
        }
        return false
    }

    /**
     * 导出图片
     */
    private fun exportImage() {
        val resultFile = DavinciCache.getResultFilePath(appContext)

        // Clears the selection and redraws before the canvas is rendered to the file.
        davinciView.setSelectedLayer(null)
        davinciView.invalidate()
        showProgress(getString(R.string.de_export_image))
        lifecycleScope.launch(Dispatchers.Main) {
            // Runs on the main thread, with a 500 ms wait after the progress dialog is shown and
            // before export starts.
            delay(500)

            val needWatermark = DavinciComponents.getOption()?.useWatermark ?: false
            val watermarkUri = DavinciComponents.getOption()?.watermarkUri
            // Any exception from parsing yields a null uri rather than stopping the export.
            val watermarkUriObj = try {
                Uri.parse(watermarkUri)
            } catch (e: Exception) {
                // ignore
                null
            }

            // Rendering runs on the IO dispatcher, and any exception becomes false, so the
            // progress dialog is always hidden afterwards.
            val isSuccess = withContext(Dispatchers.IO) {
                try {
                    davinciView.export(resultFile, needWatermark, watermarkUriObj)
                    true
                } catch (e: Exception) {
                    // ignore even if some error occured
                    false
                }
            }

            hideProgressDialog()

            if (isSuccess) {
                callback?.onExportFinished(resultFile)
            } else {
                Toast.makeText(
                    appContext,
                    R.string.de_pic_export_error,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     *  @param mask - 可以为 null, 即代表没有
     */
    private fun applyBackgroundLayers(bg: String?, mask: String?, biRequired: Int) {
        // Storing the arguments keeps the saved state matching the canvas, even for a local file
        // that onLocalFileSelected passes in directly.
        currBgPath = bg
        currMaskBgPath = mask
        currBgBiRequired = biRequired

        // A null background or mask removes that layer; otherwise it is rebuilt at the current
        // view size, so calls made before layout would get a zero size.
        if (bg == null) {
            davinciView.setImageBgLayer(null)
        } else {
            val layer = LayerFactory.createBgLayer(
                context = appContext,
                imgPath = bg,
                viewWidth = davinciView.width,
                viewHeight = davinciView.height
            )
            // The mask gets the same lock value as the background, but isBgAdLocked reads only the
            // background layer.
            layer.state.putInt(LockType.AD_LOCK.name, biRequired)
            davinciView.setImageBgLayer(layer)
        }

        if (mask == null) {
            davinciView.setImageMaskLayer(null)
        } else {
            val layer = LayerFactory.createMaskLayer(
                context = appContext,
                imgPath = mask,
                viewWidth = davinciView.width,
                viewHeight = davinciView.height
            )
            layer.state.putInt(LockType.AD_LOCK.name, biRequired)
            davinciView.setImageMaskLayer(layer)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Safe call, because the synthetic view reference can be null if state is saved after the
        // view is destroyed.
        davinciView?.onSaveInstanceStateSerializable(outState)

        outState.putString("key_curr_bg_id", currBgId)
        outState.putString("key_curr_sticker_id", currStickerId)
        outState.putString("key_curr_bg_path", currBgPath)
        outState.putInt("key_curr_bg_bi_required", currBgBiRequired)
        outState.putString("key_curr_mask_bg_path", currMaskBgPath)
    }


}
