/*
 * Declares the cancel and publish callbacks that the publish dialog reports through.
 */
package com.bi.minivideo.main.camera.edit

interface PublishDialogListener {
    fun onCancel()

    fun onPublish(isPrivate: Boolean, isSaved: Boolean, publishText: String)
}
