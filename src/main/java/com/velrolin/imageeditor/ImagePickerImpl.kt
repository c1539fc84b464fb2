/*
 * Implements FragmentRouter on top of ResourceSelector. showFragment and hideFragment first run
 * VenusModelChecker for the target fragment's activity and open the picker only from its onSuccess
 * callback. addFragment starts cropping straight away, and handleActivityResult reads back the
 * chosen path. Both checked paths build the same grid and selection limit; only showFragment also
 * passes the tip. On failure each path shows a toast and logs with its own numeric prefix.
 */
package com.velrolin.imageeditor

import android.content.Intent
import androidx.fragment.app.Fragment
import tv.athena.util.toast.ToastUtil
import com.dralavo.davinci.FragmentRouter
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter
import com.yy.bimodule.resourceselector.resource.util.ResourceFileUtils
import app.log.Logger

class ImagePickerImpl : FragmentRouter {

    val logTag = "ImagePickerImpl"

    override fun showFragment(
        targetFragment: Fragment,
        flags: Int,
        multiSelect: Boolean,
        maxCount: Int,
        showCamera: Boolean,
        minCropRatio: Float,
        tip: String?,
        requestCode: Int
    ) {
        // requireActivity throws IllegalStateException if the fragment is not attached, before any
        // check runs.
        val loader = VenusModelChecker(targetFragment.requireActivity())
        loader.loadModels(object : VenusModelChecker.CheckCallback {
            override fun onSuccess() {
                // Built from the fragment rather than from an Activity, unlike
                // ActivityPickerCallback. The limit is maxCount only when multiSelect is true,
                // otherwise 1.
                val builder = ResourceSelector.newBuilder(targetFragment)
                    .setType(1)
                    .setAutoAspect(showCamera)
                    .setSpanCount(4)
                    .setMaxNumber(if (multiSelect) maxCount else 1)
                    .setSelectTip(tip)
                    .setRequestCode(requestCode)
                // bit 4 of flags: show gif files
                if ((flags and 4) != 0) {
                    // For example, flags 5 gives 5 and 4 = 4, which is non-zero, so the filter is
                    // added; flags 3 gives 0, so it is skipped.
                    builder.setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
                builder.start()
            }

            override fun onFail(errMsg: String?) {
                ToastUtil.showMessage(errMsg ?: "")
                // The "(1)" prefix marks this path, "(2)" marks hideFragment and "(3)" marks
                // ActivityPickerCallback.
                Logger.error(logTag, "(1) $errMsg")
            }

        })
    }

    override fun addFragment(targetFragment: Fragment, inputPath: String, requestCode: Int) {
        ResourceImageCropActivity.CropOption().let {
            it.outputFormat = ResourceFileUtils.mapType(1)
            // This is a single selection that goes to the crop screen for inputPath through
            // startCrop instead of start.
            ResourceSelector.newBuilder(targetFragment)
                .setType(1)
                .setMultiSelect(false)
                .setAutoAspect(true)
                .setSpanCount(4)
                .setCropInputImagePath(inputPath)
                .setRequestCode(requestCode)
                .startCrop()
        }


    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        // Only the first resource's path is returned. The result is null when resolveResult gives
        // null or an empty list. requestCode is not checked here.
        return ResourceSelector.resolveResult(resultCode, data)?.firstOrNull()?.path
    }

    /**
     * Despite its name, this opens the same picker as showFragment but sets no select tip.
     */
    override fun hideFragment(
        targetFragment: Fragment,
        flags: Int,
        multiSelect: Boolean,
        maxCount: Int,
        showCamera: Boolean,
        minCropRatio: Float,
        requestCode: Int
    ) {
        val loader = VenusModelChecker(targetFragment.requireActivity())
        loader.loadModels(object : VenusModelChecker.CheckCallback {
            override fun onSuccess() {
                val builder = ResourceSelector.newBuilder(targetFragment)
                    .setType(1)
                    .setAutoAspect(showCamera)
                    .setSpanCount(4)
                    .setMaxNumber(if (multiSelect) maxCount else 1)
                    .setRequestCode(requestCode)
                // bit 4 of flags: show gif files
                if ((flags and 4) != 0) {
                    builder.setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
                builder.start()
            }

            override fun onFail(errMsg: String?) {
                ToastUtil.showMessage(errMsg ?: "")
                Logger.error(logTag, "(2) $errMsg")
            }

        })
    }
}
