package com.dralavo.storage.upload.aliyun

/**
 * Thrown when the STS credentials for uploading cannot be obtained.
 *
 */
public class UploadException(msg: String) : Exception(msg)
