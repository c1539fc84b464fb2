/*
 * Turns response bytes into text and stores it as a successful response together with cache
 * metadata parsed from the headers.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;

public class StringQueryRequest<T> extends BaseRequest {

	public StringQueryRequest(Cache cache, String url, ResponseListener l, ResponseErrorListener el) {
		super(cache, url, l, el);
	}

	@Override
	public void parseDataToResponse(ResponseData data) {
		HttpLog.v(this.getClass().getName() + " parse network response");
		String s = null;
		try {
			// The charset comes from the response headers; an unsupported one falls back to the
			// platform default charset.
			s = new String(data.data, HttpHeaderParser.parseCharset(data.headers));
		} catch (UnsupportedEncodingException e) {
			s = new String(data.data);
		}

		mResponse = Response.success(s, HttpHeaderParser.parseCacheHeaders(data, mCacheController, this));
	}
}
