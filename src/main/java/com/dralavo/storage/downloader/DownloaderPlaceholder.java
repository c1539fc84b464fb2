/*
 * An empty final class with no members or behavior.
 */
package com.dralavo.storage.downloader;

public final class DownloaderPlaceholder {}
