/*
 * Lets the user pick up to ten images, builds a segmentation mask for the selected one, lets them
 * refine it with paint and eraser tools, and hands the cut result to the hosting editor activity.
 * A picked image is copied into the cache and stored as a SegmentItem in a view model shared with
 * the activity. The selection observer then loads the image and either decodes the saved mask or
 * asks the view model to generate one. A generated mask is loaded and exported at once, and the
 * export result decides between showing the result and a toast. Each item's zoom and mask view
 * state is saved before the selection changes and restored after the new item loads.
 */
package com.dralavo.davinci.editor.segment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dralavo.davinci.DavinciEditorActivity
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.DavinciComponents
import com.dralavo.davinci.editor.DeBaseFragment
import com.dralavo.davinci.util.Analytics
import com.dralavo.davinci.util.BitmapUtils
import com.dralavo.davinci.util.DavinciCache
import com.dralavo.davinci.util.LogUtils2
import model.SegmentItem
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.de_fragment_segment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also receives the paint, eraser, undo, redo, brush width and head callbacks from the child tool
 * fragment.
 */
class SegmentFragment : DeBaseFragment(), SegmentToolFragment.SegmentOperateListener {

    private lateinit var appContext: Context
    /**
     * Scoped to the activity, so the segment list and selection outlive this fragment's view.
     */
    private val viewModel: SegmentViewModel by activityViewModels()
    /**
     * Lazy because appContext is only set in onAttach; the first access must come after attach.
     */
    private val adapter by lazy { SegmentAdapter(appContext) }
    /**
     * Stays null until inflateGuideView runs.
     */
    private var guideView: View? = null

    /**
     * One lazy instance, so the fragment placed in initView is the same one wired as listener and
     * callback in initListener.
     */
    private val segmentToolFragment by lazy {
        SegmentToolFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_segment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        setupEditorHelper()
    }

    /**
     * The lazy adapter and the bitmap decoding read this application context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    private fun initView() {

        childFragmentManager.beginTransaction().replace(
            R.id.editToolLayout, segmentToolFragment,
            "segment_tool_frag_tag"
        ).commitAllowingStateLoss()

        gestureImageView.setZoomViewShape(0)
        recyclerView.layoutManager =
            LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    private fun initListener() {
        closeSegmentIv.setOnClickListener {
            finishEditing()
        }

        // Exports the current segment as a normal (type 1) cut; does nothing when no segment is
        // selected.
        confirmSegmentIv.setOnClickListener {
            guideView?.isVisible = false
            viewModel.currentSegment?.let {
                exportResult2(it, 1)
                Analytics.onEvent("DavinciSegmentExportClick")
            }
        }

        replaceSegmentBtn.setOnClickListener {
            // Remembers which item to replace; request 1003 in onActivityResult consumes it and
            // then clears it.
            viewModel.selectedSegment = viewModel.currentSegment
            launchPicker(1003)

            Analytics.onEvent("DavinciSegmentReplaceBtnClick")
        }

        adapter.listener = object : SegmentAdapter.SegmentClickListener {
            override fun onItemClick(item: SegmentItem, position: Int) {
                // Compared by identity, so only the shared placeholder instance opens the picker.
                if (item === SegmentItem.albumItem) {
                    openImagePicker("1")
                } else {
                    // Saves the outgoing item's view state before the selection changes, so
                    // restoreMaskState can bring it back later.
                    saveMaskState()
                    viewModel.updateSelectedSegment(item)
                }
            }
        }

        // With three items the adapter gets four entries, the album placeholder last; with ten
        // items no placeholder is added. A null or empty list closes the editor.
        viewModel.segmentItemsLiveData.observe(
            viewLifecycleOwner,
            {
                val list = ArrayList<SegmentItem>()
                it?.let { items -> list.addAll(items) }
                // At most 10 pictures, the trailing placeholder item adds a new one
                if (list.size < 10) list.add(SegmentItem.albumItem)
                adapter.submitList(list)
                if (it.isNullOrEmpty()) finishEditing()
            }
        )

        viewModel.selectedSegmentLiveData.observe(
            viewLifecycleOwner,
            {
                adapter.setSelectedItem(it)
                // A missing selection, path or file leaves the canvas empty instead of loading a
                // broken image.
                if (it == null || it.imagePath == null || !File(it.imagePath).exists()) {
                    // clear ui
                    gestureImageView.clearMaskBitmap()
                    gestureImageView.setImageBitmap(null)
                } else {
                    gestureImageView.clearMaskBitmap()
                    gestureImageView.setImageURI(Uri.fromFile(File(it.imagePath)))
                    gestureImageView.reset()

                    // A missing mask file triggers generation, which also exports once it
                    // succeeds; an existing mask is only decoded and shown.
                    if (it.maskPath == null || !File(it.maskPath).exists()) {
                        requestSegmentMask(it)
                    } else {
                        val bitmap = BitmapUtils.decodeFile(appContext, it.maskPath)
                        gestureImageView.initMask(bitmap)
                    }

                    restoreMaskState(it)
                    // The eraser flag is read from the tool fragment, so the mask mode matches the
                    // tool shown after the selection changes.
                    gestureImageView.setMaskMode(segmentToolFragment.getEraserFlag() == 1)
                }
            }
        )

        segmentToolFragment.setSegmentOperateListener(this)
        gestureImageView.setICallback(segmentToolFragment)
    }

    private fun setupEditorHelper() {
        // Destroys before preparing, so each new view starts from a freshly prepared ad.
        DavinciComponents.getAd()?.destroy(requireActivity())
        DavinciComponents.getAd()?.prepare(requireActivity())
    }

    /**
     * Returns the launched Job; the copy runs on IO and the view updates run back on the lifecycle
     * scope's dispatcher.
     */
    private fun addOrReplaceSegmentItem(imagePath: String, segmentItem: SegmentItem?) = lifecycleScope.launch {
        val raw = File(imagePath)

        val cacheDir = DavinciCache.getCacheDirPath(appContext)
        // The elapsed-time prefix keeps two copies of the same picked file from sharing a name.
        val output = File(cacheDir, "${SystemClock.elapsedRealtime()}-${raw.name}")
        withContext(Dispatchers.IO) {
            // Keeps a private copy of the picked image
            try {
                // Overwrites any existing file; a failed copy is only logged, and the original
                // path is used below.
                raw.copyTo(output, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val item = segmentItem ?: SegmentItem()
        item.imagePath = if (output.exists()) output.absolutePath else imagePath
        // The old cut result no longer matches the new image, so it is dropped.
        item.segmentPath = null
        // The item is selected before a new one is added to the list; a replaced item is already
        // in the list.
        viewModel.updateSelectedSegment(item)
        if (segmentItem == null) viewModel.addSegment(item)

        gestureImageView.clearMaskBitmap()
        gestureImageView.setImageURI(Uri.fromFile(File(item.imagePath)))
        gestureImageView.reset()

        // A new item's mask is requested by the selection observer once the new selection arrives;
        // a replaced item stays selected, so its new mask is requested here.
        if (segmentItem != null) requestSegmentMask(item)
    }

    /**
     * Writes the view's zoom and mask state into the current item's viewState; called before a
     * switch, after an export and on close.
     */
    private fun saveMaskState() {
        viewModel.currentSegment?.run {
            gestureImageView?.onSaveInstanceStateSerializable(viewState)
        }
    }

    private fun restoreMaskState(item: SegmentItem?) {
        item?.let { gestureImageView?.onRestoreInstanceStateSerializable(it.viewState) }
    }

    /**
     * Type 1 is a normal cut and type 2 a head cut, which only changes the analytics sent on
     * success. Without an image or mask the editor closes instead of exporting.
     */
    private fun exportResult2(item: SegmentItem?, type: Int) {

        LogUtils2.logDebug("SegmentFragment", "exportResult() called with: item = $item, typeSeg = $type")

        val imagePath = item?.imagePath
        if (item == null || imagePath == null || item.maskPath == null) {
            finishEditing()
            return
        }

        val raw = File(imagePath)
        // A deleted source file keeps the user on the page with a toast, with no progress dialog.
        if (raw.exists().not()) {
            showToast(R.string.de_image_is_not_exist, raw.name)
            LogUtils2.logError("SegmentFragment", "${raw.absolutePath} is not exist")
            return
        }

        showProgressWithIcon(getString(R.string.de_pic_editing), R.drawable.davinci_make_segment_progress)
        lifecycleScope.launch(Dispatchers.IO) {
            // The mask bitmap drawn by the view is passed with the item and the raw file; the
            // status code returned is handled on Main.
            val status = viewModel.exportSegment(item, raw, gestureImageView?.onDrawMaskBitmap())
            withContext(Dispatchers.Main) {
                hideProgressDialog()
                handleSegmentResult(item, status, type)
            }
        }
    }

    private fun requestSegmentMask(item: SegmentItem) {
        val tip = getString(R.string.de_pic_identifying)
        showProgressWithIcon(tip, R.drawable.davinci_make_segment_progress)

        // Status 0 means success. The mask is applied only if the item is still current, since the
        // user may have switched items during generation; loading it then exports straight away.
        viewModel.generateMask(item).observe(viewLifecycleOwner, {
            hideProgressDialog()
            if (it == 0) {
                if (viewModel.currentSegment == item) {
                    gestureImageView.clearMaskBitmap()
                    loadMaskFromItem(item, 1)
                }
            } else {
                showToast(R.string.de_failed_to_generate_mask)
            }
        })
    }

    private fun handleSegmentResult(item: SegmentItem, status: Int, segmentType: Int) {
        // Skips all handling if the fragment was detached while the export ran.
        if (isDetached) return
        when (status) {
            // On status 0 the editor activity gets the item's segmentPath and tag; statuses 1 to 3
            // show a matching toast, and any other status is ignored.
            0 -> {
                val topActivity = activity as? DavinciEditorActivity
                if (topActivity != null) {
                    if (segmentType == 2) {
                        Analytics.onEvent("DavinciHeadSegmentSuccess")
                    }
                    Analytics.onEvent("DavinciSegmentAddedEvent")
                    topActivity.showEditResult(item.segmentPath, item.tag)
                }
            }
            1 -> {
                showToast(R.string.de_failed_to_cache_segment_image)
            }
            2 -> {
                showToast(R.string.de_no_free_space)
            }
            3 -> {
                showToast(R.string.de_failed_to_cache_image)
            }
            else -> {
            }
        }
        // The change flag is reset and the state saved whatever the status was.
        gestureImageView?.setHasChanged(false)
        saveMaskState()
    }

    private fun loadMaskFromItem(item: SegmentItem, typeSeg: Int) {
        if (isDetached) return
        val maskPath = item.maskPath
        if (maskPath == null || File(maskPath).exists().not()) {
            showToast(R.string.de_choose_portrait_pic)
        } else {
            // A mask file that fails to decode shows the same toast and returns without exporting.
            val bitmap = try {
                BitmapUtils.decodeFile(appContext, maskPath)
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(R.string.de_choose_portrait_pic)
                return
            }
            gestureImageView?.run {
                initMask(bitmap)
                exportResult2(item, typeSeg)
            }
        }
    }

    /**
     * Returns false and shows the apply dialog when the mask has unsaved changes: "yes" exports,
     * "no" closes the editor. Returns true otherwise.
     */
    fun canLeaveThisPage() = when {
        gestureImageView.hasChanged() -> {
            showApplyDialog { _: DialogInterface, _: Int -> finishEditing() }
            false
        }
        else -> true
    }

    /**
     * Tells the host activity to close the segment page, then clears the change flag so
     * canLeaveThisPage lets it leave.
     */
    private fun finishEditing() {
        (activity as? DavinciEditorActivity)?.onSegmentClose()
        gestureImageView.setHasChanged(false)
        saveMaskState()
    }

    fun openImagePicker(from: String) {
        // Counts only real items from the view model, so the placeholder does not count toward the
        // limit of ten.
        if ((viewModel.segmentItemsLiveData.value?.size ?: 0) >= 10) {
            Toast.makeText(appContext, "Support up to 10 pictures", Toast.LENGTH_LONG).show()
            return
        }

        // "1" comes from the album placeholder and maps to request 1001; any other value uses
        // 1002.
        if (from == "1") {
            launchPicker(1001)
        } else {
            launchPicker(1002)
        }
    }

    /**
     * Same flow as requestSegmentMask, but it uses head mask generation and exports as type 2.
     */
    override fun onHeaderClicked() {
        viewModel.currentSegment?.let { item ->
            val tip = getString(R.string.de_pic_identifying)
            showProgressWithIcon(tip, R.drawable.davinci_make_segment_progress)

            Analytics.onEvent("DavinciHeadSegmentClick")
            viewModel.generateHeadMask(item).observe(viewLifecycleOwner, {
                hideProgressDialog()
                if (it == 0) {
                    if (viewModel.currentSegment == item) {
                        gestureImageView.clearMaskBitmap()
                        loadMaskFromItem(item, 2)
                    }
                } else {
                    showToast(R.string.de_failed_to_generate_mask)
                }
            })
        }
    }

    fun inflateGuideView() {
        view?.run {
            // The stub is swapped out of the layout when it inflates, so later calls find nothing
            // and the overlay is built only once.
            findViewById<ViewStub>(R.id.guideViewStub)?.let {
                val view = it.inflate()
                // Consumes clicks on the guide overlay
                view.setOnClickListener { }
                guideView = view
            }
        }
    }

    private fun launchPicker(requestCode: Int) {
        // The request code comes back in onActivityResult and picks between add (1001 or 1002) and
        // replace (1003).
        DavinciComponents.getImagePicker()?.showFragment(
            this, 3, false, 0, true,
            0f, getString(R.string.de_pick_segment_image_tip), requestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001, 1002 -> {
                DavinciComponents.getImagePicker()?.let { picker ->
                    val path = picker.handleActivityResult(requestCode, resultCode, data)
                    val picked: String
                    // A cancelled pick (null path) closes the editor; a picked path adds a new
                    // item.
                    if (path != null) {
                        // The ad is paused only for picks started from the album placeholder.
                        if (requestCode == 1001) DavinciComponents.getAd()?.pause(requireActivity())
                        addOrReplaceSegmentItem(path, null)
                        picked = "1"
                    } else {
                        finishEditing()
                        picked = "0"
                    }
                    // For example, an album pick that returns a path sends key1 "1" and key2 "1".
                    val flag = if (requestCode == 1001) "1" else "2"
                    val params = HashMap<String, String>()
                    params["key1"] = flag
                    params["key2"] = picked
                    Analytics.onEvent("DavinciLocalCutClick", params)
                }
            }
            // Replaces the item chosen with the replace button
            1003 -> {
                // On a cancelled replace, selectedSegment is left set, and the next replace
                // overwrites it.
                DavinciComponents.getImagePicker()?.handleActivityResult(requestCode, resultCode, data)?.run {
                    addOrReplaceSegmentItem(this, viewModel.selectedSegment)
                    viewModel.selectedSegment = null
                }
            }
            else -> {
            }
        }
    }

    private fun showApplyDialog(onNegative: (DialogInterface, Int) -> Unit) {
        showDialog(
            null,
            getString(R.string.de_do_you_want_do_apply_this_change),
            getString(R.string.de_yes),
            { _: DialogInterface, _: Int ->
                exportResult2(viewModel.currentSegment, 1)
            },
            getString(R.string.de_no),
            onNegative
        )
    }

    override fun onPaintSelected() {
        // The paint tool turns mask mode off and the eraser turns it on, which matches the eraser
        // check in the selection observer.
        gestureImageView.setMaskMode(false)
    }

    override fun onEraserSelected() {
        gestureImageView.setMaskMode(true)
    }

    override fun onRedoClicked() {
        gestureImageView.redo()
    }

    override fun onUndoClicked() {
        gestureImageView.undo()
    }

    override fun onSeekStopped(progress: Int) {
        // The brush width is set only when the seek bar stops, not on each change.
        gestureImageView.setMaskPaintWidth(progress)
    }

    fun selectSegmentTag(tag: String) {
        // Removes the segment with this tag from the view model; the list observer then rebuilds
        // the adapter.
        viewModel.removeSegment(tag)
    }

    fun highlightSegment(tag: String?) {
        tag?.let {
            // Goes through the same click path as a tap, so the state is saved before the switch.
            // The listener ignores the position passed.
            adapter.currentList.firstOrNull { i -> i.tag == it }?.run { adapter.listener?.onItemClick(this, 0) }
        }
    }

    fun getCurrentImagePath(): String? = viewModel.currentSegment?.imagePath

    fun hasSegmentItems(): Boolean {
        // Reads the view model list, which never includes the album placeholder.
        val count = viewModel.segmentItemsLiveData.value?.size ?: 0
        return count > 0
    }

    companion object {

        @JvmStatic
        fun newInstance(): SegmentFragment {
            return SegmentFragment()
        }
    }
}
