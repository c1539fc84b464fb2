/*
 * Declares the cancel and publish callbacks that a publish screen's caller implements.
 */
package com.bi.minivideo.main.camera.edit

interface OnPublishClickListener {
    fun onCancel()
    fun onPublish(isPrivate: Boolean, isSaved: Boolean, publishText: String)
}
