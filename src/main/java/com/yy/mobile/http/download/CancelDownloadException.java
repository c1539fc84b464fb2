/*
 * IOException that CancelableSource throws once a download's subscriber has been disposed.
 */
package com.yy.mobile.http.download;

import java.io.IOException;

class CancelDownloadException extends IOException {
    public CancelDownloadException() {

    }
}
