package com.bi.minivideo.main.expression;

import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;

/**
 * Sticker download listener.
 */
public interface StickerDownloadListener extends ResponseListener, ResponseErrorListener, ProgressListener, ExpressionCallback {
}
