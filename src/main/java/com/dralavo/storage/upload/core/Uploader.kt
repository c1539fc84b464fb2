/*
 * Contract for turning a local file path into an Observable of UploadResult events.
 */
package com.dralavo.storage.upload.core

import androidx.annotation.Keep
import app.log.UploadResult
import io.reactivex.Observable

@Keep
interface Uploader {

    fun uploadFile(filePath: String): Observable<UploadResult>

    fun uploadFileWithProgress(filePath: String): Observable<UploadResult>
}
