/*
 * Opens the resource selector from an Activity once VenusModelChecker calls onSuccess, using
 * picker settings that callers assign to its mutable properties before passing it as the callback.
 * onFail shows the message as a toast and logs it under the owner's tag.
 */
package com.velrolin.imageeditor

import android.app.Activity
import tv.athena.util.toast.ToastUtil
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter
import app.log.Logger

class ActivityPickerCallback : VenusModelChecker.CheckCallback {

    /**
     * activity and owner are lateinit, so both must be set before either callback runs, or reading
     * them throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    var showCamera = false
    var multiSelect = false
    var maxCount = 0
    var requestCode = 0
    var flags = 0
    lateinit var  owner: ImagePickerImpl

    override fun onSuccess() {
        val builder = ResourceSelector.newBuilder(activity)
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
        // A null errMsg shows an empty toast, while the log line below prints "null".
        ToastUtil.showMessage(errMsg ?: "")
        Logger.error(owner.logTag, "(3) $errMsg")
    }

}
