/*
 * Acts as the push library's log file provider by returning MaterialEditService's material edit
 * images, or null when the service lookup yields null.
 */
package com.ai.fly.push

import app.push2.LogFileProvider
import com.ai.fly.material.edit.MaterialEditService
import java.io.File
import tv.athena.core.axis.Axis

class PushEditImageProvider : LogFileProvider {
    override fun getLogFiles(): MutableList<File>? {
        return Axis.getService(MaterialEditService::class.java)?.getMaterialEditImg()
    }
}
