package com.dralavo.venus.bean

/**
 * One step of fetching a Venus model: the zip and the folder it unpacks to, the model type, the
 * download URL, the step's status (1 downloading, 2 download failed, 3 downloaded, 4 unzipping,
 * 5 failed, 6 unzipped), the overall progress (0 to 1) and, on failure, the cause.
 */
class VenusResult(
    val zipFilePath: String,
    val venusFileDir: String,
    val venusType: String,
    val url: String,
    var status: Int,
    var progress: Float = 0f,
    cause: Throwable? = null
) {
    val error: Throwable? = cause

    override fun toString(): String {
        return "VenusResult(venusType=$venusType, status=$status, progress=$progress, url=$url, error=$error)"
    }
}
