/*
 * Empty annotation with source retention, so the compiler discards it and it has no runtime
 * effect.
 */
package com.dralavo.storage.downloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DownloadStatus {
}
