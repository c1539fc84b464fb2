package com.dralavo.storage.upload.aliyun

import com.alibaba.sdk.android.oss.OSS

/**
 * Data wrapper for Aliyun's upload request
 *
 */
public data class AliyunUploadRequest(
    val url: String,
    val objectName: String,
    val uploadFilePath: String,
    val bucketName: String,
    val oss: OSS
)
