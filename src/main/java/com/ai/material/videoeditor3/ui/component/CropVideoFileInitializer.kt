/*
 * Supplies the crop output file of an InputVideoComponent, named from its instanceId and
 * secondaryId, when the lazy delegate is first read.
 */
package com.ai.material.videoeditor3.ui.component

import java.io.File

class CropVideoFileInitializer(private val component: InputVideoComponent) : () -> File {
    override fun invoke(): File {
        return File(
            component.getResAbsolutePath(
                "video_wtp${component.instanceId}_${component.secondaryId}_crop.mp4"
            )!!
        )
    }
}
