/*
 * Source-only marker for Int parameters that carry downloader priority values.
 */
package com.yy.mobile.http.download

@Retention(AnnotationRetention.SOURCE)
annotation class DownloaderPriority
