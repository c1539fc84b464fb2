package com.yy.mobile.file;

/**
 * External storage is not mounted, or the data folder cannot be made on it.
 */
public class NoExternalStorageException extends FileRequestException {
}
