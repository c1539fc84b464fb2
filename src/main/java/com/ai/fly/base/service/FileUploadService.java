/*
 * Uploads a file given by path, either as a plain stream of results or as one that reports
 * progress.
 */
package com.ai.fly.base.service;

import androidx.annotation.Keep;

import app.log.UploadResult;

import io.reactivex.Observable;

@Keep
public interface FileUploadService {

    Observable<UploadResult> uploadFile(String file);

    Observable<UploadResult> uploadFileWithProgress(String file);

}
